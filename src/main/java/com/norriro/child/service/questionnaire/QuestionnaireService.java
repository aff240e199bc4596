/*
 * Runs as a foreground service that, at a fixed interval, picks a stored question not yet scored 1
 * and posts it with its answer options and images on the EventBus. onCreate computes the interval,
 * creates the timer and enters the foreground. Each onStartCommand schedules a task on that timer,
 * and a "test.action.stop" intent cancels the timer and stops the service. Before each pick, the
 * task requests a child-info refresh when the store is empty or has 10 or fewer unattempted
 * questions. It sends a system log when no open question exists or a tick throws.
 */
package com.norriro.child.service.questionnaire;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.data.FlagHolder;
import com.norriro.data.SessionBundle;
import com.norriro.child.ui.activity.ChildHomeActivity;
import com.norriro.db.access.AppDataAccess;
import com.norriro.db.model.AnswerOption;
import com.norriro.db.model.Question;
import com.norriro.db.model.QuestionImage;
import com.norriro.firebase.ChildMonitoringNotification;
import com.norriro.helpers.AppUtils;
import com.norriro.parent.models.SystemLogs;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.session.SessionManager;
import com.norriro.utility.prefs.PrefsHelper;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class QuestionnaireService extends Service {
    /**
     * Milliseconds between ticks; for example, 15 minutes gives 15 * 60 * 1000 = 900 000 ms.
     */
    private long intervalMillis;
    /**
     * One timer per service instance; every scheduled task shares it, and cancelling it stops all
     * of them.
     */
    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so a bind attempt gets no interface.
        return null;
    }

    @Override
    public void onLowMemory() {

    }

    private Question pickRandomQuestionnaire() {

        // Using nextInt method of Random class
        // to generate next random number.
        int questionCount = AppDataAccess.countQuestions();
        // nextInt throws when the count is 0, so callers must first ensure a question exists. The
        // index then selects from getAllQuestions, which assumes that list has countQuestions
        // entries.
        int randomIndex = new Random().nextInt(questionCount);

        return AppDataAccess.getAllQuestions().get(randomIndex);
    }

    /** Whether a stored question is not yet answered right (score 1). */
    private static boolean hasOpenQuestion() {
        // Returns true at the first question whose score is not 1; an empty store returns false.
        for (Question q : AppDataAccess.getAllQuestions()) if (q.getScore() != 1) return true;
        return false;
    }

    private void requestQuestionRefresh(){

        // Posts only when the callback's flag is true, and the sticky post keeps the last
        // FlagHolder so subscribers that register later still receive it.
        ChildMonitorUtils.refreshChildInfo(new ChildMonitorUtils.FlagCallback() {
            @Override
            public void onResult(boolean flag) {
                if(flag) {
                    EventBus.getDefault().postSticky(new FlagHolder(true));
                }
            }
        });
    }


    @Override
    public void onCreate() {
        super.onCreate();
        try {

            // Read once per service instance, so a later change to the AppUtils value applies only
            // after the service is recreated.
            intervalMillis = AppUtils.questionIntervalMinutes * 60 * 1000;

            timer = new Timer();

            //show notification (foreground service must do this if it runs in background)
            NotificationCompat.Builder builder;
            String NOTIFICATION_CHANNEL_ID = "questionaire_notification_channel";
            String channelName = "Question is running";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8 and later a channel must exist before a notification can use it;
                // creating it again with the same id does not duplicate it.
                NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(chan);

                builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            } else {
                builder = new NotificationCompat.Builder(this);
            }
            builder.setSmallIcon(R.mipmap.ic_notification);
            builder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
            builder.setContentText(channelName);
            builder.setContentTitle("NorriRo Question");
            builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
            builder.setOngoing(true);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.build();

            // Called in onCreate, so the service is already in the foreground before any start
            // command is handled.
            startForeground(ChildMonitoringNotification.notificationId(),
                                        ChildMonitoringNotification.buildNotification(this)
            );
        }catch (Exception e){
            // Failures are only printed; if the failure comes before the timer exists,
            // onStartCommand later schedules nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {

            if (timer != null) {
                // Cancelling stops further ticks, but a tick already running still finishes.
                timer.cancel();
            }

            if(EventBus.getDefault().isRegistered(ParentHomeActivity.class)){
                EventBus.getDefault().unregister(ParentHomeActivity.class);
            }
            if(EventBus.getDefault().isRegistered(ChildHomeActivity.class)){
                EventBus.getDefault().unregister(ChildHomeActivity.class);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    //if user swipes from menu to clear all (task remove / kill scenario)
    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

    private void stopQuestionnaire(){
        if (timer != null) {
            timer.cancel();
        }
        // Passing true also removes the foreground notification.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The stop action must match exactly and is case-sensitive.
        if(intent != null && intent.getAction() != null && intent.getAction().equals("test.action.stop")){
            stopQuestionnaire();

            return START_STICKY;
        }

        // Each start command adds another task, so repeated starts without a stop give several
        // ticks per interval.
        if( timer != null) {

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        Question q;

                        // A refresh is requested when there are no questions or only 10 or fewer
                        // unattempted ones. It runs alongside this tick, so the pick below still uses
                        // the current database.
                        if (AppDataAccess.getAllQuestions().size() == 0) {

                            // With an empty store, hasOpenQuestion below returns false, so this
                            // tick takes the NO_QUESTION_IN_DB branch.
                            requestQuestionRefresh();

                        }
                        else{
                            List<Question> activeQuestions = AppDataAccess.getUnattemptedQuestions();

                            // For example, 25 stored questions with 8 unattempted trigger a
                            // refresh, while 25 with 11 unattempted do not.
                            if(activeQuestions.size() <= 10){
                                requestQuestionRefresh();
                            }
                        }

                        if (hasOpenQuestion()) {
                            // Questions with score 1 are redrawn; hasOpenQuestion makes sure one
                            // has another score, so this loop ends.
                            do {
                                // Each draw is uniform over all questions, so when few are open
                                // the loop may redraw many times.
                                q = pickRandomQuestionnaire();
                            } while ((q.getScore() == 1));

                            // Options and images are loaded by the chosen question's id and sent
                            // together in one SessionBundle.
                            List<AnswerOption> options = AppDataAccess.getAnswerOptionsByQuestion( q.getQuestionId());

                            List<QuestionImage> images = AppDataAccess.getImagesByQuestion(q.getQuestionId());

                            // The preference is set before the post, so it is already true when
                            // any subscriber handles the bundle.
                            PrefsHelper.putBoolean( "SHOW_QUESTIONNAIRE",true);
                            EventBus.getDefault().post(new SessionBundle(q, options, images));
                        }
                        else{
                            //if no questions, collect logs
                            SystemLogs systemLogs = ChildMonitorUtils.buildSystemLogs();
                            systemLogs.setSystemLogDesc("NO_QUESTION_IN_DB");
                            systemLogs.setSystemLog("Error: Questionaire Service");
                            ChildMonitorUtils.sendSystemLogs(systemLogs);
                            // Appends to the current cycle's error text, using " , " as the
                            // separator.
                            SessionManager.getInstance().setCurrentCycleErrorLogs( SessionManager.getInstance().getCurrentCycleErrorLogs() + " , "+ "NO_QUESTION_IN_DB");
                        }
                    }
                    catch (Exception e){
                        //on failure, collect logs
                        SystemLogs systemLogs = ChildMonitorUtils.buildSystemLogs();
                        systemLogs.setSystemLogDesc(e.getLocalizedMessage());
                        systemLogs.setSystemLog("Error: Questionaire Service 2");
                        ChildMonitorUtils.sendSystemLogs(systemLogs);
                        // A null localized message is appended as the text "null" by string
                        // concatenation.
                        SessionManager.getInstance().setCurrentCycleErrorLogs( SessionManager.getInstance().getCurrentCycleErrorLogs() + " , "+ e.getLocalizedMessage());

                        e.printStackTrace();
                    }

                }
            };

            // The first tick runs after one full interval and then repeats every interval;
            // fixed-rate timing fires late runs in quick succession to catch up.
            timer.scheduleAtFixedRate(timerTask, intervalMillis, intervalMillis);
        }

        // START_STICKY asks the system to restart the service after it is killed, with a null
        // intent, which the null checks above accept.
        return START_STICKY;
    }

}
