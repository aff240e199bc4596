package com.norriro.child.models;

import com.google.gson.annotations.SerializedName;

/**
 * One app usage record uploaded from the child device, read from the AppUsageStats table.
 */
public class SendAppUsageStats {
    @SerializedName("childId")
    private String child_id;
    @SerializedName("appName")
    private String app_name;
    @SerializedName("appPackage")
    private String packageName;
    @SerializedName("appStartTime")
    private String startTime;
    @SerializedName("appEndTime")
    private String endTime;
    @SerializedName("appIcon")
    private String app_icon;
    private String logCreatedAt;
    private String watchTime;
    @SerializedName("appRunningStatus")
    private boolean runningStatus;

    public void setChild_id(String child_id) {
        this.child_id = child_id;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public void setLogCreatedAt(String logCreatedAt) {
        this.logCreatedAt = logCreatedAt;
    }

    public void setWatchTime(String watchTime) {
        this.watchTime = watchTime;
    }

    public void setRunningStatus(boolean runningStatus) {
        this.runningStatus = runningStatus;
    }
}
