/*
 * Entry screen that decides where the app opens. On create it drops a duplicate launcher instance,
 * turns a notification extra into a Play Store visit, refreshes the Firebase token for an existing
 * session and saves any invite code from a dynamic link. One second after each resume it runs an
 * update check; once that is skipped, routeUserByLogin sends a parent to PIN entry or home, a
 * child to home, and anyone without a session to the tutorial. navigateOnResume, set from onCreate
 * or onNewIntent, skips that check for one resume.
 */
package com.norriro.parent.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.norriro.R;
import com.norriro.helpers.AppUtils;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.session.SessionManager;
import com.norriro.utility.AppUpdateChecker;
import com.norriro.utility.prefs.PrefsHelper;
import com.norriro.utility.prefs.PreferenceStore;

public class SplashActivity extends AppCompatActivity {

    /**
     * When false, the next onResume skips the update check and navigation once, then resets to
     * true.
     */
    boolean navigateOnResume = true;
    private final Handler handler = new Handler();

    Dialog updateDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // A launcher intent that reaches a task which already has other activities only closes
        // this copy, so the running task is shown unchanged.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }

        if(getIntent()!=null){
            // A notification carrying a type opens the Play Store; the flag stops the delayed
            // navigation from also firing on the following resume.
            if (getIntent().hasExtra("NOTIFICATION_TYPE") && getIntent().getStringExtra("NOTIFICATION_TYPE") != null) {
                AppUtils.openPlayStore(this);
                navigateOnResume = false;
            }
        }
       
        refreshSessionIfLoggedIn();
        handleInviteLink();
    }

    private void checkForUpdates() {
        new AppUpdateChecker(this, new AppUpdateChecker.UpdateListener() {
            @Override
            public void onUpdateAccepted() {
                AppUtils.openPlayStore(SplashActivity.this);
            }

            @Override
            public void onDialogShown(Dialog dialog) {
                updateDialog = dialog;
            }

            @Override
            public void onUpdateSkipped() {
                routeUserByLogin();
            }
        }).checkForUpdate();
    }

    private void routeUserByLogin() {

        // A parent id with any role other than "loggedInAsChild" counts as a parent session; an
        // empty role goes straight home.
        if (!TextUtils.isEmpty(SessionManager.getInstance().getParentId())
                && !SessionManager.getInstance().getLoggedInAs().equalsIgnoreCase("loggedInAsChild")) {
            if (TextUtils.isEmpty(SessionManager.getInstance().getLoggedInAs())) {
                navigateToHome();
            } else {

                // The PIN is required unless the launching intent explicitly passes false for this
                // extra.
                Boolean requirePin = getIntent().getBooleanExtra("REQUIRE_PIN", true);
                if (!SessionManager.getInstance().isParentPinNotSet() && requirePin) {
                    // Routes directly only when a PIN is set and already verified; otherwise
                    // AskPinActivity is opened with a request to fetch data.
                    if (PrefsHelper.getBoolean("KEY_PIN_VERFIED")) {
                        ChildMonitorUtils.routeAfterLogin(this, new ChildMonitorUtils.BooleanCallback() {
                            @Override
                            public void onResult(Boolean success) {
                                if (success) {
                                    finishAffinity();
                                }
                            }
                        });

                    } else {
                        Intent intent = new Intent(SplashActivity.this, AskPinActivity.class);
                        intent.putExtra("FETCH_DATA", true);
                        startActivity(intent);
                    }
                } else {
                    navigateToHome();
                }
            }
        } else if (SessionManager.getInstance().getLoggedInAs().equalsIgnoreCase("loggedInAsChild")) {
            navigateToHome();
        } else {
            // No parent id and no child session means no usable login, so the app is reset to the
            // tutorial.
            AppUtils.resetAppToTutorial(this, "SPLASH SCREEN");
        }
    }

    private void navigateToHome() {
        ChildMonitorUtils.routeAfterLogin(this, new ChildMonitorUtils.BooleanCallback() {
            @Override
            public void onResult(Boolean success) {
                if (success) {
                    finishAffinity();
                }
            }
        });
    }

    private void handleInviteLink() {

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData linkData) {

                        Uri deepLink = null;
                        if (linkData != null) {
                            deepLink = linkData.getLink();
                        }

                        if (deepLink != null) {
                            String refCode = deepLink.getQueryParameter("invitedby");
                            // Stored for SignUpActivity.buildSignUpForm; this may store null when
                            // the link has no "invitedby" parameter.
                            PreferenceStore.putString("INVITED_BY_CODE", refCode);
                        }
                    }
                });
    }

    private void refreshSessionIfLoggedIn() {
        if (!TextUtils.isEmpty(SessionManager.getInstance().getLoggedInAs())) {
            ChildMonitorUtils.refreshFirebaseToken();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The update check posted by onResume waits for the next resume.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // A dialog left from an earlier check is closed before the check posted by onResume can
        // show a new one.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        if (navigateOnResume) {
            // The one-second delay is cancelled by onPause, so leaving the screen quickly prevents
            // both the update check and the routing.
            handler.postDelayed(new Runnable() {
                public void run() {
                    checkForUpdates();
                }
            }, 1000);
        } else {
            navigateOnResume = true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Same notification handling as onCreate, for a notification that arrives while this
        // activity is already running.
        if(intent!=null){
            if (intent.hasExtra("NOTIFICATION_TYPE") && intent.getStringExtra("NOTIFICATION_TYPE") != null) {
                AppUtils.openPlayStore(this);
                navigateOnResume = false;
            }
        }
    }
}
