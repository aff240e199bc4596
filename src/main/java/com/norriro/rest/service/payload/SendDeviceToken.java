package com.norriro.rest.service.payload;

import android.os.Build;

/**
 * Registers this device and its push token for a parent. Model and OS come from the running device.
 */
public class SendDeviceToken {

    private String parentId;
    private String deviceId;
    private String deviceToken;
    private String deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
    private String deviceOS = Build.VERSION.SDK_INT + "-" + Build.VERSION.RELEASE;

    public SendDeviceToken(String parentId, String deviceId, String deviceToken) {
        this.parentId = parentId;
        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
    }
}
