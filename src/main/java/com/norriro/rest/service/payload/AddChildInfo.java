/*
 * Holds a new child profile's settings for the addChildInfo body. The constructor takes the
 * child's settings. The parent's identity and the device id come later through their own setters,
 * so a caller sets them on the built object before using it.
 */
package com.norriro.rest.service.payload;

/**
 * Body of addChildInfo.
 */
public class AddChildInfo {

    /**
     * The constructor does not set parentId, parentAppPIN or deviceId, so they stay null until
     * setParent and setDeviceId run.
     */
    private String parentId;
    private String parentAppPIN;
    private String childName;
    private String grade;
    private String questionnaireLevel;
    private String timeoutDuration;
    private String bonusTime;
    private int rightAnsForBonus;
    private int questionsPerHour;
    private String childType;
    private String deviceId;
    private String deviceToken;
    private String avatarURL;
    private String isMonitoringScheduled;
    private int monitoringScheduleTime;

    public AddChildInfo(String childName, String grade, String questionnaireLevel, String timeoutDuration, String bonusTime,
                        int rightAnsForBonus, int questionsPerHour, String childType, String deviceToken, String avatarURL,
                        String isMonitoringScheduled, int monitoringScheduleTime) {
        this.childName = childName;
        this.grade = grade;
        this.questionnaireLevel = questionnaireLevel;
        this.timeoutDuration = timeoutDuration;
        this.bonusTime = bonusTime;
        this.rightAnsForBonus = rightAnsForBonus;
        this.questionsPerHour = questionsPerHour;
        this.childType = childType;
        this.deviceToken = deviceToken;
        this.avatarURL = avatarURL;
        this.isMonitoringScheduled = isMonitoringScheduled;
        this.monitoringScheduleTime = monitoringScheduleTime;
    }

    /**
     * Replaces the childType given to the constructor, and the last value set wins.
     */
    public void setChild_type(String childType) {
        this.childType = childType;
    }

    /**
     * This is the only place either parent field is assigned, so both are always set together.
     */
    public void setParent(String parentId, String parentAppPIN) {
        this.parentId = parentId;
        this.parentAppPIN = parentAppPIN;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
