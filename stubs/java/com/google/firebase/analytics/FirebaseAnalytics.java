// Stand-in for com.google.firebase.analytics.FirebaseAnalytics: records logged events in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    final List<String> events = new ArrayList<>();
    final List<Bundle> params = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle bundle) {
        events.add(name);
        params.add(bundle);
    }
}
