/*
 * Parcelable holder of a record count and a list of ChildAddedInfoResult, so the list can pass
 * between Android components. CREATOR rebuilds it through the Parcel constructor, which must read
 * in exactly the order writeToParcel writes.
 */
package com.norriro.rest.service.responce.GetAllChildInfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChildAddedInfo implements Parcelable {
    public static final Parcelable.Creator<ChildAddedInfo> CREATOR = new Parcelable.Creator<ChildAddedInfo>() {
        @Override
        public ChildAddedInfo createFromParcel(Parcel in) {
            return new ChildAddedInfo(in);
        }

        @Override
        public ChildAddedInfo[] newArray(int size) {
            return new ChildAddedInfo[size];
        }
    };
    private int recordCount;
    private ArrayList<ChildAddedInfoResult> result;

    /**
     * readInt then createTypedArrayList mirrors writeInt then writeTypedList; swapping either side
     * misreads the stream.
     */
    protected ChildAddedInfo(Parcel in) {
        recordCount = in.readInt();
        result = in.createTypedArrayList(ChildAddedInfoResult.CREATOR);
    }

    public int getRecordcount() {
        return recordCount;
    }

    public ArrayList<ChildAddedInfoResult> getResult() {
        return result;
    }

    public void setRecordcount(int recordCount) {
        this.recordCount = recordCount;
    }

    public void setResult(ArrayList<ChildAddedInfoResult> result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(recordCount);
        // Each element is written by ChildAddedInfoResult.writeToParcel; a null list is written as
        // length -1 and comes back null.
        dest.writeTypedList(result);
    }
}
