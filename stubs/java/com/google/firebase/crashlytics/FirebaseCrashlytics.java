// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics: nothing is collected or reported.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }

    public void setCustomKey(String key, boolean value) {
    }

    public void setCustomKey(String key, String value) {
    }

    public void setUserId(String id) {
    }
}
