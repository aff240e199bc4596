package com.norriro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.norriro.Base.AppLifecycleListener;
import com.norriro.helpers.AppUtils;
import com.norriro.session.SessionManager;
import com.norriro.utility.prefs.PreferenceStore;
import com.norriro.utility.prefs.PrefsHelper;

/**
 * Process-wide setup that runs once before any activity: preference stores, Firebase, remote
 * config and the orientation rule for every activity.
 */
public class AppController extends Application {

    /**
     * Static so code without an activity can reach a Context; it is null until onCreate assigns
     * it.
     */
    private static Context appContext;
    FirebaseRemoteConfig remoteConfig;

    public static Context getAppContext() {
        return appContext;
    }

    private void registerLifecycleListener() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The listener only acts on ON_START and ON_STOP, which follow the first activity
        // starting, so appContext and both stores below exist by then.
        registerLifecycleListener();
        appContext = this;
        // Both stores must be built before the remote config callback and the lifecycle listener
        // call PrefsHelper.
        PrefsHelper.PrefsBuilder prefsBuilder = new PrefsHelper.PrefsBuilder();
        prefsBuilder.setContext(this);
        prefsBuilder.setMode(MODE_PRIVATE);
        prefsBuilder.setName(getPackageName());
        prefsBuilder.setSecure(true);
        prefsBuilder.build();

        PreferenceStore.SecurePrefsBuilder securePrefsBuilder = new PreferenceStore.SecurePrefsBuilder();
        securePrefsBuilder.setContext(this);
        securePrefsBuilder.setMode(MODE_PRIVATE);
        // Fixed name, kept separate from the store named after the package.
        securePrefsBuilder.setName("norriro_pref_non_delete");
        securePrefsBuilder.setSecure(true);
        securePrefsBuilder.build();


        // Crashlytics and Remote Config below use the default FirebaseApp, so it is initialised
        // first.
        FirebaseApp.initializeApp(getApplicationContext());

        //Enable Crashlytic
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        FirebaseCrashlytics.getInstance().setCustomKey("is_debug", false);
        // Session lookups may fail before anyone has logged in; that only skips these keys and
        // startup continues.
        try {
            FirebaseCrashlytics.getInstance().setCustomKey("parent_id", SessionManager.getInstance().getParentId());
            FirebaseCrashlytics.getInstance().setCustomKey("child_id", SessionManager.getInstance().getChildId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Remote Config
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // With 3600 seconds, fetchAndActivate reuses cached values if the last fetch was under an
        // hour ago.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // Bundled defaults give getBoolean and getValue a value when nothing has been fetched.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        // Prefs change only on success; on failure they keep whatever an earlier
                        // run stored.
                        if (task.isSuccessful()) {
                            PrefsHelper.putBoolean("parent_app_force_update", remoteConfig.getBoolean("parent_app_force_update"));
                            PrefsHelper.putBoolean("child_app_force_update", remoteConfig.getBoolean("child_app_force_update"));
                            // The value must be a plain integer string such as "42"; anything else
                            // makes parseInt throw inside this callback.
                            PrefsHelper.putInt("app_version_code", Integer.parseInt(remoteConfig.getValue("app_version_code").asString()));
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        // Uses the application context because no activity is guaranteed to be
                        // showing here.
                        AppUtils.showToast(AppController.this.getApplicationContext(), e.getLocalizedMessage());

                    }
                });

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Applied at creation so each activity is locked before it is first drawn; the
                // resource flag can differ per device configuration.
                if (getResources().getBoolean(R.bool.portrait_only)){
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
