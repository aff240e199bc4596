/*
 * Describes one child linked to a parent: names, pairing PIN, verification and creation data,
 * device details, avatar, grade, quiz and bonus settings, plus selection and monitoring-schedule
 * state. Gson fills it through the no-arg constructor, with @SerializedName keys renaming a few
 * fields, while the Parcel constructor and writeToParcel copy every field in one fixed order. The
 * three Boolean fields are tri-state in a parcel: byte 0 is false, 1 is true and 2 is null. Any
 * change to a field must be made in both parcel methods at the same position.
 */
package com.norriro.rest.service.responce.GetAllChildInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChildAddedInfoResult implements Parcelable {
    /**
     * Android uses this to rebuild instances and arrays from a parcel, for example when
     * ChildAddedInfo reads its list with createTypedArrayList.
     */
    public static final Parcelable.Creator<ChildAddedInfoResult> CREATOR = new Parcelable.Creator<ChildAddedInfoResult>() {
        @Override
        public ChildAddedInfoResult createFromParcel(Parcel in) {
            return new ChildAddedInfoResult(in);
        }

        @Override
        public ChildAddedInfoResult[] newArray(int size) {
            return new ChildAddedInfoResult[size];
        }
    };
    private String childId;
    private String parentId;
    private String childName;
    private String childNickName;
    /**
     * getParent_child_unique_key and setParent_child_unique_key read and write this field.
     */
    private String paringPIN;
    private String isVerified;
    private String createdDate;
    private String deviceId;
    /**
     * The JSON key "grade" fills this field, so getSchoolOrGrade returns the grade text; gradeId
     * below comes from a separate key.
     */
    @SerializedName("grade")
    private String schoolOrGrade;
    private String questionnaireLevel;
    @SerializedName("bonusTime")
    private String bonusTime;
    @SerializedName("timeoutDuration")
    private String timeoutDuration;
    /**
     * Parsed as an int from the key "rightAnsForBonus"; a non-numeric value there makes the Gson
     * parse fail.
     */
    @SerializedName("rightAnsForBonus")
    private int rightAnsForBonusTime;
    private int questionsPerHour;
    /**
     * Filled from the key "isMonitored". It stays null when the key is absent, and isMonitoring()
     * unboxes it, so that call needs a value here.
     */
    @SerializedName("isMonitored")
    Boolean isMonitoring;
    private String deviceModel;
    private String deviceOS;
    private String avatarURL;
    @SerializedName("gradeId")
    private String gradeId;
    /**
     * Left null until set, since it has no default; the parcel keeps that null as byte 2.
     */
    private Boolean childSelected;
    private int monitoringScheduleTime;
    /**
     * Starts false, so a Gson reply without an "isMonitoringScheduled" key still yields false from
     * isMonitoringScheduled().
     */
    private Boolean isMonitoringScheduled = false;

    /**
     * Gson creates instances through this constructor, which lets the false default of
     * isMonitoringScheduled apply.
     */
    public ChildAddedInfoResult() {
    }

    /**
     * Reads in the order writeToParcel writes, which is not declaration order: timeoutDuration
     * comes before bonusTime, and monitoringScheduleTime is read last.
     */
    protected ChildAddedInfoResult(Parcel in) {
        childId = in.readString();
        parentId = in.readString();
        childName = in.readString();
        childNickName = in.readString();
        paringPIN = in.readString();
        isVerified = in.readString();
        createdDate = in.readString();
        deviceId = in.readString();
        schoolOrGrade = in.readString();
        questionnaireLevel = in.readString();
        timeoutDuration = in.readString();
        bonusTime = in.readString();
        rightAnsForBonusTime = in.readInt();
        questionsPerHour = in.readInt();
        byte tmpIsMonitoring = in.readByte();
        // Byte 2 means null, and any other nonzero byte means true; for example 1 gives true and 0
        // gives false.
        isMonitoring = tmpIsMonitoring == 2 ? null : tmpIsMonitoring != 0;
        deviceModel = in.readString();
        deviceOS = in.readString();
        avatarURL = in.readString();
        gradeId = in.readString();
        byte tmpChildSelected = in.readByte();
        childSelected = tmpChildSelected == 2 ? null : tmpChildSelected != 0;
        byte tmpIsMonitoringScheduled = in.readByte();
        // This can set the field to null even though it starts false, and isMonitoringScheduled()
        // then needs a later setMonitoringScheduled call.
        isMonitoringScheduled = tmpIsMonitoringScheduled == 2 ? null : tmpIsMonitoringScheduled != 0;
        monitoringScheduleTime = in.readInt();
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public String getBonusTime() {
        return bonusTime;
    }

    public Boolean getChildSelected() {
        return childSelected;
    }

    public String getChild_id() {
        return childId;
    }

    public String getChild_name() {
        return childName;
    }

    public String getChild_nick_name() {
        return childNickName;
    }

    public String getDevice_id() {
        return deviceId;
    }

    public String getGradeId() {
        return gradeId;
    }

    /**
     * Held as an int with no unit shown; it is set and parcelled like the other ints.
     */
    public int getMonitoringScheduleTime() {
        return monitoringScheduleTime;
    }

    public String getParent_child_unique_key() {
        return paringPIN;
    }

    public String getParent_id() {
        return parentId;
    }

    public String getQuestionnaireLevel() {
        return questionnaireLevel;
    }

    public int getQuestionsPerHour() {
        return questionsPerHour;
    }

    public int getRightAnsForBonusTime() {
        return rightAnsForBonusTime;
    }

    public String getSchoolOrGrade() {
        return schoolOrGrade;
    }

    public String getTimeoutDuration() {
        return timeoutDuration;
    }

    public String getcreatedDate() {
        return createdDate;
    }

    public String getdeviceModel() {
        return deviceModel;
    }

    public String getdeviceOS() {
        return deviceOS;
    }

    public String getisVerified() {
        return isVerified;
    }

    /**
     * Auto-unboxing throws NullPointerException when the field is null.
     */
    public boolean isMonitoring() {
        return isMonitoring;
    }

    public boolean isMonitoringScheduled() {
        return isMonitoringScheduled;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public void setBonusTime(String bonusTime) {
        this.bonusTime = bonusTime;
    }

    public void setChildSelected(Boolean childSelected) {
        this.childSelected = childSelected;
    }

    public void setChild_id(String child_id) {
        this.childId = child_id;
    }

    public void setChild_name(String child_name) {
        this.childName = child_name;
    }

    public void setChild_nick_name(String child_nick_name) {
        this.childNickName = child_nick_name;
    }

    public void setDevice_id(String device_id) {
        this.deviceId = device_id;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    /**
     * Takes a primitive, so it cannot put the field back to null; only the parcel path can do
     * that.
     */
    public void setMonitoring(boolean monitoring) {
        isMonitoring = monitoring;
    }

    public void setMonitoringScheduleTime(int scheduleTime) {
        monitoringScheduleTime = scheduleTime;
    }

    public void setMonitoringScheduled(boolean monitoring) {
        isMonitoringScheduled = monitoring;
    }

    public void setParent_child_unique_key(String parent_child_unique_key) {
        this.paringPIN = parent_child_unique_key;
    }

    public void setParent_id(String parent_id) {
        this.parentId = parent_id;
    }

    public void setQuestionnaireLevel(String questionnaireLevel) {
        this.questionnaireLevel = questionnaireLevel;
    }

    public void setQuestionsPerHour(int questionsPerHour) {
        this.questionsPerHour = questionsPerHour;
    }

    public void setRightAnsForBonusTime(int rightAnsForBonusTime) {
        this.rightAnsForBonusTime = rightAnsForBonusTime;
    }

    public void setSchoolOrGrade(String schoolOrGrade) {
        this.schoolOrGrade = schoolOrGrade;
    }

    public void setTimeoutDuration(String timeoutDuration) {
        this.timeoutDuration = timeoutDuration;
    }

    public void setcreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setdeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setdeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setisVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    /**
     * Each Boolean goes out as one byte, with 2 for null so the reader can restore the third
     * state; strings and ints keep the order the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(childId);
        dest.writeString(parentId);
        dest.writeString(childName);
        dest.writeString(childNickName);
        dest.writeString(paringPIN);
        dest.writeString(isVerified);
        dest.writeString(createdDate);
        dest.writeString(deviceId);
        dest.writeString(schoolOrGrade);
        dest.writeString(questionnaireLevel);
        dest.writeString(timeoutDuration);
        dest.writeString(bonusTime);
        dest.writeInt(rightAnsForBonusTime);
        dest.writeInt(questionsPerHour);
        if (isMonitoring == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (isMonitoring ? 1 : 0));
        }
        dest.writeString(deviceModel);
        dest.writeString(deviceOS);
        dest.writeString(avatarURL);
        dest.writeString(gradeId);
        if (childSelected == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (childSelected ? 1 : 0));
        }
        if (isMonitoringScheduled == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (isMonitoringScheduled ? 1 : 0));
        }
        dest.writeInt(monitoringScheduleTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
