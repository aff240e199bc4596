/*
 * Holds the email and mobile returned for a device lookup and lets them travel between Android
 * components as a Parcel. writeToParcel writes the two strings, and the protected constructor,
 * reached through CREATOR, reads them back in the same order, so the two methods must change
 * together.
 */
package com.norriro.rest.service.responce.GetParentInfoByDeviceId;

import android.os.Parcel;
import android.os.Parcelable;

public class GetParentInfoByDeviceIdResult implements Parcelable {
    private String email;
    private String mobile;

    /**
     * Reads email first, then mobile; swapping these reads would put each value in the other's
     * field without any error.
     */
    protected GetParentInfoByDeviceIdResult(Parcel in) {
        email = in.readString();
        mobile = in.readString();
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(mobile);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetParentInfoByDeviceIdResult> CREATOR = new Creator<GetParentInfoByDeviceIdResult>() {
        @Override
        public GetParentInfoByDeviceIdResult createFromParcel(Parcel in) {
            return new GetParentInfoByDeviceIdResult(in);
        }

        @Override
        public GetParentInfoByDeviceIdResult[] newArray(int size) {
            return new GetParentInfoByDeviceIdResult[size];
        }
    };
}
