/*
 * Lets one media entry, a name and a URL, travel in an Android Parcel. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.norriro.rest.service.responce;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media file attached to an answer option.
 */
public class mediaDetails implements Parcelable {

    public static final Creator<mediaDetails> CREATOR = new Creator<mediaDetails>() {
        @Override
        public mediaDetails createFromParcel(Parcel in) {
            return new mediaDetails(in);
        }

        @Override
        public mediaDetails[] newArray(int size) {
            return new mediaDetails[size];
        }
    };
    private String mediaName;
    private String mediaUrl;

    /**
     * Reads in the order writeToParcel writes, name first and then URL, because swapping either
     * side would mix up the two fields.
     */
    protected mediaDetails(Parcel in) {
        mediaName = in.readString();
        mediaUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaName);
        dest.writeString(mediaUrl);
    }
}
