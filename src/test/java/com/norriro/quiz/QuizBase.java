package com.norriro.quiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;
import com.norriro.AppTest;
import com.norriro.R;
import com.norriro.child.service.questionnaire.QuestionnaireService;
import com.norriro.db.access.AppDataAccess;
import com.norriro.db.model.AnswerOption;
import com.norriro.db.model.Question;
import com.norriro.parent.ui.activity.SplashActivity;
import com.norriro.rest.service.api.ApiNorriRo;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.AddChildInfo;
import com.norriro.rest.service.payload.VerifyChildCode;
import com.norriro.rest.service.responce.ChildInfoResponce;
import com.norriro.session.SessionManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import stub.fcm.PushDelivery;

/**
 * A child device as J25/J26 find it: a paired child with the questions stored, the questionnaire
 * service created as Android would, its timer ticked by the test. Starts and ends with an empty
 * database and event bus and the unlock's AppUtils.isLoading cleared (all outlive a Robolectric test).
 */
public abstract class QuizBase extends AppTest {
    protected final List<TimerTask> ticks = new ArrayList<>();

    /** Background work of the test before may still store questions after it ended: each test here starts with AppTest's resets too. */
    @Before
    public void cleanStart() throws Exception {
        forgetState();
        forgetScreens();
    }

    /** One timer tick of the questionnaire service, on its own thread as the Timer runs it. */
    protected void tick() throws InterruptedException {
        Thread thread = new Thread(ticks.get(0));
        thread.start();
        thread.join(5000);
        assertFalse("the tick does not end", thread.isAlive());
        idle(10);
    }

    /** Answers the question on screen right or wrong by tapping its options; returns the question. */
    protected static Question answer(boolean right) {
        Dialog dialog = showing(R.id.rcvAnswersList);
        Question question = null;
        for (Question q : AppDataAccess.getAllQuestions()) if (q.getQuestionText().equals(text(dialog, R.id.tvQuestion))) question = q;
        List<AnswerOption> options = AppDataAccess.getAnswerOptionsByQuestion(question.getQuestionId());
        int taps = 0;
        for (AnswerOption o : options) if (o.getCorrectAnswer()) taps++;
        RecyclerView list = dialog.findViewById(R.id.rcvAnswersList);
        for (int i = 0; i < options.size() && taps > 0; i++) {
            if (options.get(i).getCorrectAnswer() != right) continue;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            taps--;
        }
        idle(10);
        return question;
    }

    /** The dialog on screen that holds the view, or null. */
    protected static Dialog showing(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(viewId) != null) return d;
        return null;
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Creates the QuestionnaireService as Android would (from the intent the app started, or as one
     * already running), lists it as running, and keeps its timer's tasks to tick them.
     */
    protected void startedQuestionnaire(boolean alreadyRunning) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = null;
        while (!alreadyRunning && (intent == null || !intent.getComponent().getClassName().equals(QuestionnaireService.class.getName()))) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("QuestionnaireService not started", intent);
        }
        ServiceController<QuestionnaireService> service = Robolectric.buildService(QuestionnaireService.class, intent).create();
        Field timer = QuestionnaireService.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ((Timer) timer.get(service.get())).cancel();
        timer.set(service.get(), new Timer() {
            @Override
            public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
                assertEquals(15 * 60 * 1000, period);
                ticks.add(task);
            }
        });
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(ctx, QuestionnaireService.class);
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        service.startCommand(0, 1);
    }

    /** The parent switches the child's monitoring on for some minutes; the push reaches this device. */
    protected static void monitor(String childId, String minutes) throws Exception {
        JsonObject state = new JsonObject();
        state.addProperty("isMonitored", true);
        state.addProperty("childMonitoringTime", minutes);
        api().updateChildMonitoringStatus(childId, state).execute();
        PushDelivery.deliver(RuntimeEnvironment.getApplication());
        idle(10);
    }

    /** Opens the app as the launcher does and follows it to the child home, with the questions stored. */
    protected static Activity childHome() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle(3000);
        Activity home = next(splash);
        waitFor(() -> AppDataAccess.getAllQuestions().size() == 4 && stored());
        return home;
    }

    protected static ApiNorriRo api() {
        return ApiClient.getInstance().getApiClient();
    }

    /** A child (grade 1, PIN 1234) the parent added on another phone and paired with this device; the child id. */
    protected static String pairedChild(String email) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String me = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-" + email);
        signedInParent(email, "secret1");
        String parentId = SessionManager.getInstance().getParentId();
        AddChildInfo kid = new AddChildInfo("Mia", "Grade 1", "Grade 1", "30", "0", 3, 4, "other_device_child", "", "", "false", 0);
        kid.setParent(parentId, "1234");
        ChildInfoResponce added = api().addChildInfo(kid).execute().body();
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, me);
        api().verifyChild(new VerifyChildCode(parentId, "Mia", added.getParentChildKey(), me, PushDelivery.token(ctx), added.getChildId())).execute();
        SessionManager.getInstance().setLoggedInAs("loggedInAsChild");
        // The pairing push goes to the parent's phone (the same token here), not to this device.
        new java.net.URL("http://127.0.0.1:" + server.port() + "/__push/" + PushDelivery.token(ctx)).openStream().close();
        return added.getChildId();
    }
}
