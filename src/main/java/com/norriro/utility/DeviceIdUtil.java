package com.norriro.utility;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtil {

    /**
     * This device's ANDROID_ID, sent as the device id at sign-in, sign-up and child pairing.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
