/*
 * Holds an app version as a display string together with an int code, through plain getters and
 * setters.
 */
package com.norriro.parent.models;

public class AppVersion {

    private String appVersion;

    /**
     * Stays 0 until set.
     */
    private int appVersionCode;

    public String getAppVersion() {
        return appVersion;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }
}
