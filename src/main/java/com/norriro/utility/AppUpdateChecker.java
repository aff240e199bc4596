package com.norriro.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.norriro.dialog.AppUpdateDialog;
import com.norriro.session.SessionManager;
import com.norriro.utility.prefs.PrefsHelper;

/**
 * Compares the installed version code with the latest one that AppController stored from remote
 * config ("app_version_code"). When it is newer, the update dialog is shown, without a Cancel
 * button if the force-update flag for this device's role is set; otherwise the listener is told
 * the update was skipped.
 */
public class AppUpdateChecker {

    private final Activity activity;
    private final UpdateListener listener;

    public AppUpdateChecker(Activity activity, UpdateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    public void checkForUpdate() {
        int installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            listener.onUpdateSkipped();
            return;
        }
        if (PrefsHelper.getInt("app_version_code") <= installed) {
            listener.onUpdateSkipped();
            return;
        }
        boolean force = "loggedInAsChild".equalsIgnoreCase(SessionManager.getInstance().getLoggedInAs())
                ? PrefsHelper.getBoolean("child_app_force_update")
                : PrefsHelper.getBoolean("parent_app_force_update");
        new AppUpdateDialog(activity).showUpdate(new AppUpdateDialog.UpdateDialogListener() {
            @Override
            public void onUpdateClick() {
                listener.onUpdateAccepted();
            }

            @Override
            public void onCancelClick() {
                listener.onUpdateSkipped();
            }
        }, force, listener);
    }

    public interface UpdateListener {
        void onUpdateAccepted();

        void onUpdateSkipped();

        void onDialogShown(Dialog dialog);
    }
}
