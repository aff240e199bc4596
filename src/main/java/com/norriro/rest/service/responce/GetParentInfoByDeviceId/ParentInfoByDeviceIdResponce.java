/*
 * Response wrapper that Gson can fill from a JSON body whose "result" object becomes a
 * GetParentInfoByDeviceIdResult, alongside whatever BaseResponce maps. It also declares
 * Parcelable, with CREATOR delegating to the protected Parcel constructor so Android can rebuild
 * single instances and arrays.
 */
package com.norriro.rest.service.responce.GetParentInfoByDeviceId;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norriro.rest.service.responce.BaseResponce;

public class ParentInfoByDeviceIdResponce extends BaseResponce implements Parcelable {

    /**
     * The JSON key is "result"; the Java field name and the getter and setter built from it do not
     * affect the mapping.
     */
    @SerializedName("result")
    private GetParentInfoByDeviceIdResult getParentInfoByDeviceIdResult;

    protected ParentInfoByDeviceIdResponce(Parcel in) {

    }

    public static final Creator<ParentInfoByDeviceIdResponce> CREATOR = new Creator<ParentInfoByDeviceIdResponce>() {
        @Override
        public ParentInfoByDeviceIdResponce createFromParcel(Parcel in) {
            return new ParentInfoByDeviceIdResponce(in);
        }

        @Override
        public ParentInfoByDeviceIdResponce[] newArray(int size) {
            return new ParentInfoByDeviceIdResponce[size];
        }
    };

    public GetParentInfoByDeviceIdResult getGetParentInfoByDeviceIdResult() {
        return getParentInfoByDeviceIdResult;
    }

    public void setGetParentInfoByDeviceIdResult(GetParentInfoByDeviceIdResult getParentInfoByDeviceIdResult) {
        this.getParentInfoByDeviceIdResult = getParentInfoByDeviceIdResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
