/*
 * Gson-mapped reply that adds to BaseResponce a ChildAddedInfo read from the key "child", a record
 * count and a SignInResult. Only recordCount takes part in parcelling: writeToParcel writes it
 * alone and the Parcel constructor reads it alone, so an instance rebuilt from a parcel has
 * childAddedInfo and result left null.
 */
package com.norriro.rest.service.responce.GetAllChildInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norriro.rest.service.responce.BaseResponce;
import com.norriro.rest.service.responce.SignIn.SignInResult;

public class GetAllChildAddedInfo extends BaseResponce implements Parcelable {
    public static final Parcelable.Creator<GetAllChildAddedInfo> CREATOR = new Parcelable.Creator<GetAllChildAddedInfo>() {
        @Override
        public GetAllChildAddedInfo createFromParcel(Parcel in) {
            return new GetAllChildAddedInfo(in);
        }

        @Override
        public GetAllChildAddedInfo[] newArray(int size) {
            return new GetAllChildAddedInfo[size];
        }
    };
    /**
     * The nested object carries its own recordCount and result list, separate from the fields
     * below.
     */
    @SerializedName("child")
    private ChildAddedInfo childAddedInfo;
    private int recordCount;
    private SignInResult result;

    /**
     * Must read in the order writeToParcel writes; only one int is exchanged.
     */
    protected GetAllChildAddedInfo(Parcel in) {
        recordCount = in.readInt();
    }

    public ChildAddedInfo getChildAddedInfo() {
        return childAddedInfo;
    }

    public int getRecordcount() {
        return recordCount;
    }

    public SignInResult getResult() {
        return result;
    }

    public void setChildAddedInfo(ChildAddedInfo childAddedInfo) {
        this.childAddedInfo = childAddedInfo;
    }

    public void setRecordcount(int recordcount) {
        this.recordCount = recordcount;
    }

    public void setResult(SignInResult result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(recordCount);
    }
}
