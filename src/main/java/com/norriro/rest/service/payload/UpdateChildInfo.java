/*
 * Carries the settings that can be changed for a child (name, grade, questionnaire level, timing
 * values, bonus rule, avatar and monitoring schedule) as one flat payload. It is built either
 * empty and filled through setters, or all at once through the ten-argument constructor.
 */
package com.norriro.rest.service.payload;

public class UpdateChildInfo {

    private String childName;
    private String grade;
    private String questionnaireLevel;
    /**
     * Timeout and bonus durations are strings; no unit or format is enforced here.
     */
    private String timeoutDuration;
    private String bonusTime;
    /**
     * Is 0 when the object comes from the no-arg constructor, and the same holds for
     * questionsPerHour and monitoringScheduleTime.
     */
    private int rightAnsForBonus;
    private int questionsPerHour;
    private String avatarURL;
    /**
     * Pairs with monitoringScheduleTime: the flag says whether a schedule applies, and the int
     * holds its value.
     */
    private boolean isMonitoringScheduled;
    private int monitoringScheduleTime;

    /**
     * Leaves every field at its default (null, 0 or false), for callers that set only some values.
     */
    public UpdateChildInfo() {
    }

    /**
     * Argument order matters because neighbours share types: timeoutDuration and bonusTime are
     * both strings, and rightAnsForBonus and questionsPerHour are both ints, so swapping either
     * pair still compiles but stores the wrong value.
     */
    public UpdateChildInfo(String childName, String grade, String questionnaireLevel, String timeoutDuration, String bonusTime, int rightAnsForBonus, int questionsPerHour, String avatarURL, boolean isMonitoringScheduled, int monitoringScheduleTime){
        this.childName = childName;
        this.grade = grade;
        this.questionnaireLevel = questionnaireLevel;
        this.timeoutDuration = timeoutDuration;
        this.bonusTime = bonusTime;
        this.rightAnsForBonus = rightAnsForBonus;
        this.questionsPerHour = questionsPerHour;
        this.avatarURL = avatarURL;
        this.isMonitoringScheduled = isMonitoringScheduled;
        this.monitoringScheduleTime = monitoringScheduleTime;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public String getChild_name() {
        return childName;
    }

    public int getMonitoringScheduleTime() {
        return monitoringScheduleTime;
    }

    public String getQuestionnaire_level() {
        return questionnaireLevel;
    }

    public int getQuestionsPerHour() {
        return questionsPerHour;
    }

    /**
     * Returns rightAnsForBonus; the getter and setter names differ from the field name.
     */
    public int getRightAnsForBonusTime() {
        return rightAnsForBonus;
    }

    public String getbonusTime() {
        return bonusTime;
    }

    public String getgrade() {
        return grade;
    }

    public String gettimeoutDuration() {
        return timeoutDuration;
    }

    public boolean isMonitoringScheduled() {
        return isMonitoringScheduled;
    }



    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public void setChild_name(String childName) {
        this.childName = childName;
    }

    public void setMonitoringScheduleTime(int monitoringScheduleTime) {
        this.monitoringScheduleTime = monitoringScheduleTime;
    }

    /**
     * Setter for isMonitoringScheduled; the field keeps its "is" prefix while the accessor pair
     * drops it.
     */
    public void setMonitoringScheduled(boolean monitoringScheduled) {
        isMonitoringScheduled = monitoringScheduled;
    }

    public void setQuestionnaire_level(String questionnaireLevel) {
        this.questionnaireLevel = questionnaireLevel;
    }

    public void setQuestionsPerHour(int questionsPerHour) {
        this.questionsPerHour = questionsPerHour;
    }

    public void setRightAnsForBonusTime(int rightAnsForBonus) {
        this.rightAnsForBonus = rightAnsForBonus;
    }

    public void setbonusTime(String bonusTime) {
        this.bonusTime = bonusTime;
    }

    public void setgrade(String grade) {
        this.grade = grade;
    }

    public void settimeoutDuration(String timeoutDuration) {
        this.timeoutDuration = timeoutDuration;
    }
}
