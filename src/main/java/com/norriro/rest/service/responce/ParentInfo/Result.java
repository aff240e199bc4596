/*
 * Parent record parsed by Gson from the JSON keys named in each annotation and carried between
 * Android components as a Parcel. Several fields map to keys unlike their names, and some
 * accessors use other names again, so the annotation decides the JSON mapping. writeToParcel
 * writes nine strings and the protected constructor, via CREATOR, reads them in the same sequence;
 * any added field must take the same position in both.
 */
package com.norriro.rest.service.responce.ParentInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Result implements Parcelable {
    @SerializedName("parentId")
    private String parentId;
    @SerializedName("email")
    private String email;
    @SerializedName("mobile")
    private String mobile;
    /**
     * JSON key createdDate lands in createdAt and is exposed by getCreatedAt.
     */
    @SerializedName("createdDate")
    private String createdAt;
    /**
     * The key is upper-case CHILD_ID, unlike the camel-case keys around it; Gson matches names
     * exactly, so a lower-case key in the body would leave childId null.
     */
    @SerializedName("CHILD_ID")
    private String childId;
    /**
     * Stored as paringPIN but read and written through getParent_child_unique_key and
     * setParent_child_unique_key.
     */
    @SerializedName("paringPIN")
    private String paringPIN;
    @SerializedName("questionnaireLevel")
    private String questionnaireLevel;
    /**
     * Kept as a string like the rest; callers that need a number must parse it themselves.
     */
    @SerializedName("timeoutDuration")
    private String timeoutDuration;
    @SerializedName("bonusTime")
    private String bonusTime;

    /**
     * No-arg constructor lets Gson instantiate the class before setting fields by reflection.
     */
    public Result(){

    }

    public String getParentId() {
        return parentId;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getChild_id() {
        return childId;
    }

    public String getParent_child_unique_key() {
        return paringPIN;
    }

    public String getQuestionnaire_level() {
        return questionnaireLevel;
    }

    public String gettimeoutDuration() {
        return timeoutDuration;
    }

    public String getbonusTime() {
        return bonusTime;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setChild_id(String childId) {
        this.childId = childId;
    }

    public void setParent_child_unique_key(String paringPIN) {
        this.paringPIN = paringPIN;
    }

    public void setQuestionnaire_level(String questionnaireLevel) {
        this.questionnaireLevel = questionnaireLevel;
    }

    public void settimeoutDuration(String timeoutDuration) {
        this.timeoutDuration = timeoutDuration;
    }

    public void setbonusTime(String bonusTime) {
        this.bonusTime = bonusTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null strings, which readString returns as null, so unset
        // values survive the round trip.
        dest.writeString(parentId);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(createdAt);
        dest.writeString(childId);
        dest.writeString(paringPIN);
        dest.writeString(questionnaireLevel);
        dest.writeString(timeoutDuration);
        dest.writeString(bonusTime);
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
    protected Result(Parcel in) {
        parentId = in.readString();
        email = in.readString();
        mobile = in.readString();
        createdAt = in.readString();
        childId = in.readString();
        paringPIN = in.readString();
        questionnaireLevel = in.readString();
        timeoutDuration = in.readString();
        bonusTime = in.readString();
    }

}
