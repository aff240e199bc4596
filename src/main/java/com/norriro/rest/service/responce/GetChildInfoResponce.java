/*
 * Serves two roles: it defines constants describing a local SQL table, and it is a Parcelable
 * response holding a record count and a Result parsed from JSON. The table constants are static
 * and independent of any instance; only recordCount and result are parcelled.
 */
package com.norriro.rest.service.responce;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norriro.rest.service.responce.ParentInfo.Result;

public class GetChildInfoResponce implements Parcelable {

    /**
     * Public no-arg constructor for Gson and callers; the Parcel constructor is the other way in.
     */
    public GetChildInfoResponce(){

    }

    /**
     * The table is named "notes"; this and the column names below feed CREATE_TABLE.
     */
    public static final String TABLE_NAME = "notes";

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_PARENT_ID = "parentId";
    /**
     * Unlike its neighbours, this column name is upper case, so queries must use "CHILD_ID".
     */
    public static final String COLUMN_CHILD_ID = "CHILD_ID";
    public static final String COLUMN_PARENT_CHILD_UNIQUE_KEY = "paringPIN";
    public static final String COLUMN_QUESTIONNAIRE_LEVEL = "questionnaireLevel";
    public static final String COLUMN_timeoutDuration = "timeoutDuration";
    public static final String COLUMN_bonusTime = "bonusTime";
    /**
     * In CREATE_TABLE this column is DATETIME DEFAULT CURRENT_TIMESTAMP, so inserts may omit it.
     * In the same statement CHILD_ID is TEXT UNIQUE, so a second row with the same child id is
     * rejected, and id is an autoincrementing primary key.
     */
    public static final String COLUMN_TIMESTAMP = "timestamp";

    // Create table SQL query
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_CHILD_ID + " TEXT UNIQUE,"
                    + COLUMN_PARENT_ID + " TEXT,"
                    + COLUMN_PARENT_CHILD_UNIQUE_KEY + " TEXT,"
                    + COLUMN_QUESTIONNAIRE_LEVEL + " TEXT,"
                    + COLUMN_timeoutDuration + " TEXT,"
                    + COLUMN_bonusTime + " TEXT,"
                    + COLUMN_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP"
                    + ")";
    /**
     * recordCount is held as a string, not a number, so callers parse it if they need arithmetic.
     */
    @SerializedName("recordCount")
    private String recordCount;

    @SerializedName("result")
    private Result result;


    public String getRecordcount() {
        return recordCount;
    }

    public Result getResult() {
        return result;
    }

    public void setRecordcount(String recordCount) {
        this.recordCount = recordCount;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static final Parcelable.Creator<GetChildInfoResponce> CREATOR = new Parcelable.Creator<GetChildInfoResponce>() {
        @Override
        public GetChildInfoResponce createFromParcel(Parcel in) {
            return new GetChildInfoResponce(in);
        }

        @Override
        public GetChildInfoResponce[] newArray(int size) {
            return new GetChildInfoResponce[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.recordCount);
        // writeParcelable requires Result to be Parcelable; it records the class so readParcelable
        // can rebuild it with Result's class loader.
        dest.writeParcelable(this.result, flags);
    }

    /**
     * Reads in write order: recordCount, then result.
     */
    protected GetChildInfoResponce(Parcel in) {
        this.recordCount = in.readString();
        this.result = in.readParcelable(Result.class.getClassLoader());
    }
}
