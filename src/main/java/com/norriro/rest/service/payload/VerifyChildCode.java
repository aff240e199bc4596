/*
 * Builds the request that pairs a child device with a parent. It takes identifiers, nickname,
 * pairing PIN and device token from the caller, and fills in the device model and OS itself from
 * Android's Build constants at construction time.
 */
package com.norriro.rest.service.payload;

import android.os.Build;

public class VerifyChildCode {

    private String parentId;
    private String childNickName;

    private String paringPIN;

    private String deviceId;
    private String deviceToken;
    private String deviceModel;
    private String deviceOS;
    private String childId;


    /**
     * Caller values are stored as given; deviceModel and deviceOS have no constructor parameters
     * and are always derived here.
     */
    public VerifyChildCode(String parentId, String childNickName, String paringPIN, String deviceId, String deviceToken, String childId){
        this.parentId = parentId;
        this.childNickName = childNickName;
        this.paringPIN = paringPIN;
        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
        // Joined with a space: for example, MANUFACTURER "m" and MODEL "X1" give "m X1".
        this.deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        // SDK level and release string joined by a hyphen: for example, SDK_INT 33 and RELEASE
        // "13" give "33-13".
        this.deviceOS = Build.VERSION.SDK_INT +"-"+ Build.VERSION.RELEASE;
        this.childId = childId;
    }

    public String getChildID() {
        return childId;
    }

    public String getChild_nick_name() {
        return childNickName;
    }

    /**
     * Returns the pairing PIN stored in paringPIN.
     */
    public String getParent_child_unique_key() {
        return paringPIN;
    }

    public String getParent_id() {
        return parentId;
    }

    public String getdeviceId() {
        return deviceId;
    }

    public String getdeviceModel() {
        return deviceModel;
    }

    public String getdeviceOS() {
        return deviceOS;
    }

    public String getdeviceToken() {
        return deviceToken;
    }


    public void setChildID(String childId) {
        this.childId = childId;
    }

    public void setChild_nick_name(String childNickName) {
        this.childNickName = childNickName;
    }

    public void setParent_child_unique_key(String paringPIN) {
        this.paringPIN = paringPIN;
    }

    public void setParent_id(String parentId) {
        this.parentId = parentId;
    }

    public void setdeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Overwrites the Build-derived value set in the constructor.
     */
    public void setdeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setdeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setdeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
