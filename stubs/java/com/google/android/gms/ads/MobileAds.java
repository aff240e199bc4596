// Stand-in for com.google.android.gms.ads.MobileAds (play-services-ads 19.x): initialises no adapters and says so.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Map<String, AdapterStatus> none = Collections.emptyMap();
        // Reports an empty adapter map; the library's initialisation lists its adapters.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(() -> none));
    }
}
