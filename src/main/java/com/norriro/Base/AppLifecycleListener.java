package com.norriro.Base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norriro.AppController;
import com.norriro.child.service.Admin;
import com.norriro.helpers.AppUtils;
import com.norriro.parent.ui.activity.AskPinActivity;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;
import com.norriro.utility.prefs.PrefsHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * On ON_STOP it decides whether the next return should ask for the parent PIN; on ON_START it acts
 * on that.
 */
public class AppLifecycleListener implements LifecycleObserver {

    /**
     * Set on ON_STOP and read on the following ON_START.
     */
    Boolean inBackground = false;

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        if (!PrefsHelper.getBoolean("REQUEST_ADMIN_PERMISSION_FOR_UNINSTALL_PROTECTION")) {
            if (PrefsHelper.getBoolean("SHOWING_UNINSTALL_PROCTECTION_SCREEN")) {
                EventBus.getDefault().post(new Admin.ProtectionScreenEvent(true));
            }
        }
        String monitoringState = PrefsHelper.getString("CHILD_MONITORING_STATE");
        // While isBusy is set or the counter holds any of these values, leaving the app never arms
        // the PIN prompt.
        if (!AppUtils.isBusy && ScheduleCounter.getInstance().getValue() != 111 && ScheduleCounter.getInstance().getValue() != 106 && ScheduleCounter.getInstance().getValue() != 117 && ScheduleCounter.getInstance().getValue() != 108 && ScheduleCounter.getInstance().getValue() != 112) {
            // Times-up state asks for the dialog instead of arming the PIN prompt.
            if (monitoringState.equalsIgnoreCase("CHILD_MONITORING_TIMES_UP")) {
                inBackground = false;
                Intent intent = new Intent("SHOW_MONITORING_TIMES_UP_DIALOG");
                LocalBroadcastManager.getInstance(AppController.getAppContext()).sendBroadcast(intent);
            } else if (AppUtils.isLoading) {
                inBackground = false;
            } else if (AppUtils.isRunning) {
                inBackground = false;
            } else {
                inBackground = true;
            }
        } else {
            inBackground = false;
        }
        PrefsHelper.putBoolean("APP_IS_IN_BACKGROUND", inBackground);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // isBusy suppresses the prompt for a single stop only.
        AppUtils.isBusy = false;
        String monitoringState = PrefsHelper.getString("CHILD_MONITORING_STATE");
        if (monitoringState.equalsIgnoreCase("CHILD_MONITORING_TIMES_UP")) {
            inBackground = false;
        }
        // Prompts only for a logged-in parent session that has a parent id.
        if (inBackground && !TextUtils.isEmpty(SessionManager.getInstance().getLoggedInAs()) && !TextUtils.isEmpty(SessionManager.getInstance().getParentId()) &&
                !SessionManager.getInstance().getLoggedInAs().equalsIgnoreCase("loggedInAsChild")) {
            String pinNumber = PrefsHelper.getString("parent_pin");
            // "None" counts the same as having no PIN.
            if (!TextUtils.isEmpty(pinNumber) && !pinNumber.equalsIgnoreCase("None")) {
                if (AppUtils.isLoading) {
                    return;
                }
                if (AppUtils.isRunning) {
                    return;
                }
                ActivityManager mngr = (ActivityManager) AppController.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(Integer.MAX_VALUE);
                String currentRunningActivityName = taskList.get(0).topActivity.getClassName();
                // Skips launching when AskPinActivity is already on top, so a second PIN screen is
                // not stacked.
                if (taskList == null || taskList.size() <= 0 || !taskList.get(0).topActivity.getClassName().equalsIgnoreCase("com.norriro.parent.ui.activity.AskPinActivity")) {
                    Intent intent = new Intent(AppController.getAppContext(), AskPinActivity.class);
                    if (PrefsHelper.getBoolean("FETCH_DATA")) {
                        intent.putExtra("FETCH_DATA", true);
                        // FETCH_DATA is consumed once: passed to this PIN screen, then cleared.
                        PrefsHelper.putBoolean("FETCH_DATA", false);
                    }
                    // NEW_TASK is needed because the start comes from the application context, not
                    // an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AppController.getAppContext().startActivity(intent);
                }
            }
        }
        // The isLoading and isRunning returns skip this reset, so inBackground stays true until a
        // later start.
        inBackground = false;
        PrefsHelper.putBoolean("APP_IS_IN_BACKGROUND", inBackground);
    }

}
