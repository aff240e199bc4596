package com.norriro.db.model.usage;

/**
 * Usage record for one tracked application. Fields are package-private, so classes in this package
 * can read and write them without the accessors.
 */
public class UsageStat {
    int usageId;
    String appName; //The name of the application being tracked.

    String packageName; //The unique identifier (package name) of the tracked application.

    /**
     * Durations and times are kept as plain strings, and nothing here parses or checks their
     * format.
     */
    String watchTime; //The duration for which the application has been used.

    String appIcon;
    String startTime; //The time when the application usage session started.

    String endTime;  //The time when the application usage session ended.

    String logCreatedAt;
    /**
     * running is a boxed Boolean and stays null until setRunningStatus is called.
     */
    Boolean running;

    int count;

    public int getCount() {
        return count;
    }

    public String getAppName() {
        return appName;
    }

    public String getLogCreatedAt() {
        return logCreatedAt;
    }

    public int getUsageId() {
        return usageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getWatchTime() {
        return watchTime;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * The getter and setter are named after "running status", not after the field name running.
     */
    public Boolean getRunningStatus() {
        return running;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setLogCreatedAt(String logCreatedAt) {
        this.logCreatedAt = logCreatedAt;
    }

    public void setUsageId(int usageId) {
        this.usageId = usageId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setWatchTime(String watchTime) {
        this.watchTime = watchTime;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setRunningStatus(Boolean runningStatus) {
        this.running = runningStatus;
    }

}
