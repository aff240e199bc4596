/*
 * Plain data holder for one app-usage record. Gson fills it from JSON, where the key
 * "appRunningStatus" lands in the Boolean runningStatus field and the two transient fields are
 * skipped. The seven-argument constructor builds it from a table row using the name constants
 * declared below. runningStatus and the int appRunningStatus are two separate copies of the same
 * status: only the row constructor sets both, and each setter changes just its own field.
 */
package com.norriro.child.service.statics.model;

import com.google.gson.annotations.SerializedName;

public class ScreenMonitorInfo {
    private String childId;
    /**
     * Gson skips transient fields, so this JSON key always binds to this Boolean, never to the
     * transient int of the same name declared below.
     */
    @SerializedName("appRunningStatus")
    private Boolean runningStatus;
    private String appName;
    private String appPackage;
    private String appStartTime;
    private String appEndTime;
    private String appIcon;
    private String maxAppStartTime;
    private String createdDate;
    private String watchTime;

    /**
     * id and appRunningStatus stay 0 here, so getAppRunningStatus returns 0 even when is_running
     * is true.
     */
    public ScreenMonitorInfo(String child_id, String app_name,
                             String package_name, String startTime,
                             String endTime, boolean is_running,
                             String app_icon, String createdDate) {
        super();
        this.childId = child_id;
        this.appName = app_name;
        this.appPackage = package_name;
        this.appStartTime = startTime;
        this.appEndTime = endTime;
        // The primitive is autoboxed, so runningStatus is non-null after this constructor.
        this.runningStatus = is_running;
        this.appIcon = app_icon;
        this.createdDate = createdDate;
    }

    public ScreenMonitorInfo() {
    }

    public static final String TABLE_NAME = "ScreenMonitorInfo";

    // Table Columns
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_APPNAME = "appName";
    public static final String COLUMN_PACKAGENAME = "packageName";
    public static final String COLUMN_START_TIME = "startTime";
    public static final String COLUMN_END_TIME = "endTime";
    public static final String COLUMN_RUNNING_STATUS = "runningStatus";
    public static final String COLUMN_APPICON = "appIcon";


    // property help us to keep data
    private transient int id;
    private transient int appRunningStatus;

    /**
     * Builds a record from a table row. childId and createdDate stay null here; runningStatus
     * follows the row's status (non-zero is running).
     */
    public ScreenMonitorInfo(int id, String appName, String packageName,
                             String startTime, String endTime,
                             int appRunningStatus, String appIcon) {
        this.id = id;
        this.appName = appName;
        this.appPackage = packageName;
        this.appStartTime = startTime;
        this.appEndTime = endTime;
        this.appRunningStatus = appRunningStatus;
        // Derives the flag from the int: 0 gives false, while 1 or -1 give true.
        this.runningStatus = appRunningStatus != 0;
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return this.appName;
    }

    public int getAppRunningStatus() {
        return this.appRunningStatus;
    }

    public String getApp_icon() {
        return this.appIcon;
    }

    public String getChild_id() {
        return this.childId;
    }

    public String getEndTime() {
        return this.appEndTime;
    }

    public int getId() {
        return this.id;
    }

    public String getMaxAppStartTime() {
        return this.maxAppStartTime;
    }

    public String getPackageName() {
        return this.appPackage;
    }

    /**
     * Unboxes the Boolean, so it throws NullPointerException when runningStatus was never set, for
     * example after the no-argument constructor or JSON lacking the key.
     */
    public boolean getRunningStatus() {
        return this.runningStatus;
    }

    public String getStartTime() {
        return this.appStartTime;
    }

    public String getWatchTime() {
        return this.watchTime;
    }

    public String getcreatedDate() {
        return this.createdDate;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Leaves runningStatus untouched; call setRunningStatus as well to keep the two in step.
     */
    public void setAppRunningStatus(int appRunningStatus) {
        this.appRunningStatus = appRunningStatus;
    }

    public void setApp_icon(String app_icon) {
        this.appIcon = app_icon;
    }

    public void setChild_id(String child_id) {
        this.childId = child_id;
    }

    public void setEndTime(String endTime) {
        this.appEndTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaxAppStartTime(String maxAppStartTime) {
        this.maxAppStartTime = maxAppStartTime;
    }

    public void setPackageName(String packagename) {
        this.appPackage = packagename;
    }

    /**
     * Leaves the int appRunningStatus untouched, so getAppRunningStatus can disagree afterwards.
     */
    public void setRunningStatus(boolean runningStatus) {
        this.runningStatus = runningStatus;
    }

    public void setStartTime(String startTime) {
        this.appStartTime = startTime;
    }

    public void setWatchTime(String watchTime) {
        this.watchTime = watchTime;
    }

    public void setcreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
