package com.norriro.rest.service.payload;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Body of addChildInfo. Parcelable so screens can hand an unsent child on.
 */
public class AddChildInfo implements Parcelable {

    public static final Creator<AddChildInfo> CREATOR = new Creator<AddChildInfo>() {
        @Override
        public AddChildInfo createFromParcel(Parcel in) {
            return new AddChildInfo(in);
        }

        @Override
        public AddChildInfo[] newArray(int size) {
            return new AddChildInfo[size];
        }
    };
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

    protected AddChildInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
        parentId = in.readString();
        parentAppPIN = in.readString();
        deviceId = in.readString();
    }

    public void setChild_type(String childType) {
        this.childType = childType;
    }

    public void setParent(String parentId, String parentAppPIN) {
        this.parentId = parentId;
        this.parentAppPIN = parentAppPIN;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(childName);
        dest.writeString(grade);
        dest.writeString(questionnaireLevel);
        dest.writeString(timeoutDuration);
        dest.writeString(bonusTime);
        dest.writeInt(rightAnsForBonus);
        dest.writeInt(questionsPerHour);
        dest.writeString(childType);
        dest.writeString(deviceToken);
        dest.writeString(avatarURL);
        dest.writeString(isMonitoringScheduled);
        dest.writeInt(monitoringScheduleTime);
        dest.writeString(parentId);
        dest.writeString(parentAppPIN);
        dest.writeString(deviceId);
    }
}
