/*
 * Holds one record of an app's use by a child: its name, package and icon, start and end times, a
 * running flag, a log time and a watch time. Each value comes in through a constructor or a setter
 * and goes out through a getter, with no checks or conversion. Every time field is a String, so
 * its format is whatever the caller stored.
 */
package com.norriro.db.entities.AppUsageStats;

public class AppUsageStats {
    /**
     * A primitive, so it reads 0 until it is set.
     */
    private int id;

    private String childId;

    private String appName;

    private String appPackage;

    private String appStartTime;

    private String appEndTime;

    /**
     * Boxed Boolean, so it can be null when unset rather than false.
     */
    private Boolean appRunningStatus;

    private String appIcon;

    private String logCreatedAt;

    private String watchTime;

    /**
     * Leaves id at 0 and every other field null, so values must then come through the setters.
     */
    public AppUsageStats() {
    }


    public String getAppEndTime() {
        return this.appEndTime;
    }

    public String getAppIcon() {
        return this.appIcon;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getAppPackage() {
        return this.appPackage;
    }

    public Boolean getAppRunningStatus() {
        return this.appRunningStatus;
    }

    public String getAppStartTime() {
        return this.appStartTime;
    }

    public String getChildId() {
        return this.childId;
    }

    public int getId() {
        return this.id;
    }

    public String getLogCreatedAt() {
        return this.logCreatedAt;
    }

    public String getWatchTime() {
        return this.watchTime;
    }

    public void setAppEndTime(String str) {
        this.appEndTime = str;
    }

    public void setAppIcon(String str) {
        this.appIcon = str;
    }

    public void setAppName(String str) {
        this.appName = str;
    }

    public void setAppPackage(String str) {
        this.appPackage = str;
    }

    public void setAppRunningStatus(Boolean bool) {
        this.appRunningStatus = bool;
    }

    public void setAppStartTime(String str) {
        this.appStartTime = str;
    }

    public void setChildId(String str) {
        this.childId = str;
    }

    public void setId(int i) {
        this.id = i;
    }

    public void setLogCreatedAt(String str) {
        this.logCreatedAt = str;
    }

    public void setWatchTime(String str) {
        this.watchTime = str;
    }

    /**
     * Copies all ten arguments in order with no checks. appStartTime and appEndTime are
     * neighbouring String arguments, so swapping them still compiles.
     */
    public AppUsageStats(int id, String childId, String appName, String appPackage,
                         String appStartTime,String appEndTime, Boolean appRunningStatus, String appIcon, String logCreatedAt,String watchTime) {
        this.id = id;
        this.childId = childId;
        this.appName = appName;
        this.appPackage = appPackage;
        this.appStartTime = appStartTime;
        this.appEndTime = appEndTime;
        this.appRunningStatus = appRunningStatus;
        this.appIcon = appIcon;
        this.logCreatedAt = logCreatedAt;
        this.watchTime = watchTime;
    }
}
