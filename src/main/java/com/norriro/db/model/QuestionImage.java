/*
 * Describes one image of a question. Gson fills serialNo, imageId and questionImageUrl from the
 * keys slNo, imageId and questionImgURL, while sequence, imageName and localPath use their own
 * names. It travels between components as a Parcelable whose write and read orders match field for
 * field.
 */
package com.norriro.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuestionImage implements Parcelable {
    private int sequence;
    private String imageName;

    @SerializedName("slNo")
    private int serialNo;

    @SerializedName("imageId")
    private String imageId;

    @SerializedName("questionImgURL")
    private String questionImageUrl;

    /**
     * The only field with a setter, and the constructor leaves it null; every other field keeps
     * the value it was built with.
     */
    private String localPath;

    public QuestionImage(int sequence, String imageName, int serialNo, String imageId, String questionImageUrl) {
        this.sequence = sequence;
        this.imageName = imageName;
        this.serialNo = serialNo;
        this.imageId = imageId;
        this.questionImageUrl = questionImageUrl;
    }

    // Getters
    public int getSequence() { return sequence; }
    public String getImageId() { return imageId; }
    public String getQuestionImageUrl() { return questionImageUrl; }
    public String getLocalPath() { return localPath; }
    public String getImageName() { return imageName; }
    public int getSerialNo() { return serialNo; }

    // Setter
    public void setLocalPath(String localPath) { this.localPath = localPath; }

    // Parcelable implementation
    protected QuestionImage(Parcel in) {
        // Must read in the same order writeToParcel writes: an int, a String, an int, then three
        // Strings. A mismatch would put the wrong value into each later field.
        sequence = in.readInt();
        imageName = in.readString();
        serialNo = in.readInt();
        imageId = in.readString();
        questionImageUrl = in.readString();
        localPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sequence);
        dest.writeString(imageName);
        dest.writeInt(serialNo);
        dest.writeString(imageId);
        dest.writeString(questionImageUrl);
        dest.writeString(localPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuestionImage> CREATOR = new Creator<QuestionImage>() {
        @Override
        public QuestionImage createFromParcel(Parcel in) {
            return new QuestionImage(in);
        }

        @Override
        public QuestionImage[] newArray(int size) {
            return new QuestionImage[size];
        }
    };

}
