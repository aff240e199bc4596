package com.norriro.db.model.result;

/**
 * Holder for one app usage row (AppUsageStats). It can be built empty and filled through setters, or built all at
 * once with the full constructor.
 */
public class AppUsageRecord {
    private int id;
    private String childId;
    private String appName;
    private String appPackage;
    private String appStartTime;
    private String appEndTime;
    /**
     * appRunningStatus is a boxed Boolean and may be null. Unboxing null into a boolean throws
     * NullPointerException.
     */
    private Boolean appRunningStatus;
    private String appIcon;
    private String logCreatedAt;
    private String watchTime;

    /**
     * Leaves every String and appRunningStatus null and id at 0 until the setters are called.
     */
    public AppUsageRecord() {
    }

    public String getAppEndTime() {
        return appEndTime;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public Boolean getAppRunningStatus() {
        return appRunningStatus;
    }

    public String getAppStartTime() {
        return appStartTime;
    }

    public String getChildId() {
        return childId;
    }

    public int getId() {
        return id;
    }

    public String getLogCreatedAt() {
        return logCreatedAt;
    }

    public String getWatchTime() {
        return watchTime;
    }

    public void setAppEndTime(String appEndTime) {
        this.appEndTime = appEndTime;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppRunningStatus(Boolean appRunningStatus) {
        this.appRunningStatus = appRunningStatus;
    }

    public void setAppStartTime(String appStartTime) {
        this.appStartTime = appStartTime;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogCreatedAt(String logCreatedAt) {
        this.logCreatedAt = logCreatedAt;
    }

    public void setWatchTime(String watchTime) {
        this.watchTime = watchTime;
    }

    /**
     * Eight of the parameters are Strings in a fixed order. Swapping two arguments still compiles
     * and silently stores values in the wrong fields.
     */
    public AppUsageRecord(int id, String childId, String appName, String appPackage,
                          String appStartTime, String appEndTime, Boolean appRunningStatus, String appIcon,
                          String logCreatedAt, String watchTime) {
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
