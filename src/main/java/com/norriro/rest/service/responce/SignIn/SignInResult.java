/*
 * Account details returned inside a sign-in response, filled by Gson and carried between Android
 * components as a Parcel. writeToParcel and the protected constructor, via CREATOR, move sixteen
 * values in one fixed order: nine strings, a byte for the nullable isMonitored flag, four more
 * strings, an int and a final string. Because a Parcel holds no field names, both methods must be
 * changed together or every later value is read into the wrong field.
 */
package com.norriro.rest.service.responce.SignIn;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SignInResult implements Parcelable {
    private String parentId;
    /**
     * JSON key "name" fills firstname, exposed by getFirstname.
     */
    @SerializedName("name")
    private String firstname;
    private String email;
    private String userName;
    private String mobile;
    private String createdDate;
    private String deviceToken;
    private String deviceId;
    private String parentAppPIN;
    /**
     * JSON key isActivated fills isMonitored, which the getActivated and setActivated pair reads
     * and writes; it is a Boolean, so an absent key stays null rather than false.
     */
    @SerializedName("isActivated")
    private Boolean isMonitored;
    private String deviceModel;
    private String deviceOS;
    /**
     * The annotation names the same key as the field, so renaming the field keeps the JSON mapping
     * intact.
     */
    @SerializedName("subscriptionId")
    private String subscriptionId;
    private String userStatus;
    /**
     * A primitive int, so a missing key leaves 0 rather than null.
     */
    private int maxChildsAllowed;
    private String subscriptionStatus;

    protected SignInResult(Parcel in) {
        parentId = in.readString();
        firstname = in.readString();
        email = in.readString();
        userName = in.readString();
        mobile = in.readString();
        createdDate = in.readString();
        deviceToken = in.readString();
        deviceId = in.readString();
        parentAppPIN = in.readString();
        // Decodes the three-state byte written by writeToParcel: 2 becomes null, 0 becomes false
        // and any other value true, so a written 1 reads back as true.
        byte tmpIsMonitored = in.readByte();
        isMonitored = tmpIsMonitored == 2 ? null : tmpIsMonitored != 0;
        deviceModel = in.readString();
        deviceOS = in.readString();
        subscriptionId = in.readString();
        userStatus = in.readString();
        // Read with readInt to match writeInt; reading it as a string would misalign
        // subscriptionStatus.
        maxChildsAllowed = in.readInt();
        subscriptionStatus = in.readString();
    }

    public static final Creator<SignInResult> CREATOR = new Creator<SignInResult>() {
        @Override
        public SignInResult createFromParcel(Parcel in) {
            return new SignInResult(in);
        }

        @Override
        public SignInResult[] newArray(int size) {
            return new SignInResult[size];
        }
    };

    /**
     * Accessor names differ from field names in several places (getParent_id, getUsername,
     * getcreatedDate, getDevice_token, getDevice_id, getappPIN, getActivated); Gson works on the
     * fields, not these methods.
     */
    public String getParent_id() {
        return parentId;
    }

    public void setParent_id(String parent_id) {
        this.parentId = parent_id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return userName;
    }

    public void setUsername(String username) {
        this.userName = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getcreatedDate() {
        return createdDate;
    }

    public void setcreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDevice_token() {
        return deviceToken;
    }

    public void setDevice_token(String device_token) {
        this.deviceToken = device_token;
    }

    public String getDevice_id() {
        return deviceId;
    }

    public void setDevice_id(String device_id) {
        this.deviceId = device_id;
    }

    public String getappPIN() {
        return parentAppPIN;
    }

    public void setappPIN(String appPIN) {
        this.parentAppPIN = appPIN;
    }

    public Boolean getActivated() {
        return isMonitored;
    }

    public void setActivated(Boolean activated) {
        isMonitored = activated;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public int getMaxChildsAllowed() {
        return maxChildsAllowed;
    }

    public void setMaxChildsAllowed(int maxChildsAllowed) {
        this.maxChildsAllowed = maxChildsAllowed;
    }

    public String getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(String subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parentId);
        dest.writeString(firstname);
        dest.writeString(email);
        dest.writeString(userName);
        dest.writeString(mobile);
        dest.writeString(createdDate);
        dest.writeString(deviceToken);
        dest.writeString(deviceId);
        dest.writeString(parentAppPIN);
        // Encodes the three states of isMonitored in one byte: null as 2, true as 1, false as 0;
        // for example Boolean.FALSE writes 0 and reads back as false, while null writes 2 and
        // reads back as null.
        if (isMonitored == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (isMonitored ? 1 : 0));
        }
        dest.writeString(deviceModel);
        dest.writeString(deviceOS);
        dest.writeString(subscriptionId);
        dest.writeString(userStatus);
        // Written as an int, after userStatus and before subscriptionStatus, matching the
        // constructor's readInt.
        dest.writeInt(maxChildsAllowed);
        dest.writeString(subscriptionStatus);
    }
}
