/*
 * Carries one app-usage entry: package, name, icon, running status, start and end times, and the
 * ids and creation date that tie it to a child. With no @SerializedName keys, Gson under default
 * naming matches JSON keys to the field names, so renaming a field changes which key fills it.
 */
package com.norriro.rest.service.responce.AppUsageInfo;

/**
 * Plain holder with no @SerializedName keys. Every field is a String, including start and end times, and
 * nothing checks their format.
 */
public class AppUsageInfoResult {

    private String appEndTime;
    private String appPackage;
    private String appRunningStatus;
    private String appStartTime;
    private String childId;
    private String appIcon;
    private String appName;
    private String id;
    private String createdDate;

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

    public String getAppRunningStatus() {
        return appRunningStatus;
    }

    public String getAppStartTime() {
        return appStartTime;
    }

    /**
     * Returns childId; the underscore in the accessor name does not change the JSON key.
     */
    public String getChild_id() {
        return childId;
    }

    public String getId() {
        return id;
    }

    /**
     * getcreatedDate and setcreatedDate, with a lowercase c, both reach createdDate.
     */
    public String getcreatedDate() {
        return createdDate;
    }

    public void setAppEndTime(String appEndTime) {
        this.appEndTime = appEndTime;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppRunningStatus(String appRunningStatus) {
        this.appRunningStatus = appRunningStatus;
    }

    public void setAppStartTime(String appStartTime) {
        this.appStartTime = appStartTime;
    }

    /**
     * setApp_icon and setApp_name write appIcon and appName, so code searching by field name must
     * look for these setter names.
     */
    public void setApp_icon(String app_icon) {
        this.appIcon = app_icon;
    }

    public void setApp_name(String app_name) {
        this.appName = app_name;
    }

    public void setChild_id(String child_id) {
        this.childId = child_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setcreatedDate(String createddate) {
        this.createdDate = createddate;
    }
}
