/*
 * Holds the child, pairing key and parent identifiers returned by the server, and can be passed
 * between Android components as a Parcelable. Gson fills the fields from JSON, and writeToParcel
 * and the Parcel constructor copy the same three strings.
 */
package com.norriro.rest.service.responce;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChildInfoResponce extends BaseResponce implements Parcelable {

    @SerializedName("childId")
    private String childId;

    /**
     * The JSON key "paringPIN" lands in parentChildKey.
     */
    @SerializedName("paringPIN")
    private String parentChildKey;

    @SerializedName("parentId")
    private String parentID;

    public String getChildId() {
        return childId;
    }

    public String getParentChildKey() {
        return parentChildKey;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    /**
     * The static CREATOR Android requires to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ChildInfoResponce> CREATOR = new Parcelable.Creator<ChildInfoResponce>() {
        @Override
        public ChildInfoResponce createFromParcel(Parcel in) {
            return new ChildInfoResponce(in);
        }

        @Override
        public ChildInfoResponce[] newArray(int size) {
            return new ChildInfoResponce[size];
        }
    };



    /**
     * Writes childId, parentChildKey and parentID in that order; the Parcel constructor must read
     * them in the same order, or values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(childId);
        dest.writeString(parentChildKey);
        dest.writeString(parentID);
    }

    /**
     * Returns 0 because the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    protected ChildInfoResponce(Parcel in) {
        this.childId = in.readString();
        this.parentChildKey = in.readString();
        this.parentID = in.readString();
    }
}
