/*
 * Describes one media item attached to a question, with its sequence number, remote URL, local
 * file path and media attributes, and carries it between Android components as a Parcelable. Gson
 * fills it from JSON, mapping slNo to sequenceNo, mediaName to imageId and mediaUrl to
 * questionImgURL. writeToParcel and the Parcel constructor handle all eleven instance fields in
 * one fixed order. CREATOR connects that constructor to Android's unparcelling, including when
 * QuestionnaireInfo rebuilds its image list.
 */
package com.norriro.db.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuestionImageList implements Parcelable {

    private int id;
    private String questionareId;
    @SerializedName("slNo")
    private int sequenceNo;
    @SerializedName("mediaName")
    private String imageId;
    @SerializedName("mediaUrl")
    private String questionImgURL;
    /**
     * Has no constructor parameter, so it is set through setQuestionLocalImagePath or by
     * unparcelling.
     */
    private String questionLocalImagePath;
    private int mediaDuration;
    private String mediaExtension;
    private String mediaSize;
    private String mediaOrientation;
    private String mediaDescName;

    /**
     * Takes every field except questionLocalImagePath, in the same order as the declarations.
     */
    public QuestionImageList( int id, String questionareId, int sequenceNo, String imageId, String questionImgURL, int mediaDuration, String mediaExtension, String mediaSize, String mediaOrientation, String mediaDescName) {

        this.id = id;
        this.questionareId = questionareId;
        this.sequenceNo = sequenceNo;
        this.imageId = imageId;
        this.questionImgURL = questionImgURL;
        this.questionLocalImagePath = questionLocalImagePath;
        this.mediaDuration = mediaDuration;
        this.mediaExtension = mediaExtension;
        this.mediaSize = mediaSize;
        this.mediaOrientation = mediaOrientation;
        this.mediaDescName = mediaDescName;
    }

    /**
     * Static accessor that returns the same instance as the CREATOR field.
     */
    public static Creator<QuestionImageList> getCREATOR() {
        return CREATOR;
    }

    public int getId() {
        return id;
    }

    public String getImageId() {
        return imageId;
    }


    public String getMediaDescName() {
        return mediaDescName;
    }

    public int getMediaDuration() {
        return mediaDuration;
    }

    public String getMediaExtension() {
        return mediaExtension;
    }

    public String getMediaOrientation() {
        return mediaOrientation;
    }

    public String getMediaSize() {
        return mediaSize;
    }

    public String getQuestionImgURL() {
        return questionImgURL;
    }

    public String getQuestionLocalImagePath() {
        return questionLocalImagePath;
    }

    public String getQuestionareId() {
        return questionareId;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setMediaDescName(String mediaDescName) {
        this.mediaDescName = mediaDescName;
    }

    public void setMediaDuration(int mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public void setMediaExtension(String mediaExtension) {
        this.mediaExtension = mediaExtension;
    }

    public void setMediaOrientation(String mediaOrientation) {
        this.mediaOrientation = mediaOrientation;
    }

    public void setMediaSize(String mediaSize) {
        this.mediaSize = mediaSize;
    }

    public void setQuestionImgURL(String questionImgURL) {
        this.questionImgURL = questionImgURL;
    }

    public void setQuestionLocalImagePath(String questionLocalImagePath) {
        this.questionLocalImagePath = questionLocalImagePath;
    }

    public void setQuestionareId(String questionareId) {
        this.questionareId = questionareId;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * No null markers are needed here: ints are written directly, and writeString stores a null
     * string so that readString returns null again. This order is the parcel format and must match
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.questionareId);
        dest.writeInt(this.sequenceNo);
        dest.writeString(this.imageId);
        dest.writeString(this.questionImgURL);
        dest.writeString(this.questionLocalImagePath);
        dest.writeInt(this.mediaDuration);
        dest.writeString(this.mediaExtension);
        dest.writeString(this.mediaSize);
        dest.writeString(this.mediaOrientation);
        dest.writeString(this.mediaDescName);
    }

    /**
     * Reads back in writeToParcel's order. Swapping two reads of the same type, such as
     * mediaExtension and mediaSize, would silently exchange their values without any error.
     */
    protected QuestionImageList(Parcel in) {
        this.id = in.readInt();
        this.questionareId = in.readString();
        this.sequenceNo = in.readInt();
        this.imageId = in.readString();
        this.questionImgURL = in.readString();
        this.questionLocalImagePath = in.readString();
        this.mediaDuration = in.readInt();
        this.mediaExtension = in.readString();
        this.mediaSize = in.readString();
        this.mediaOrientation = in.readString();
        this.mediaDescName = in.readString();
    }

    /**
     * Android finds this public static field to rebuild instances. createFromParcel delegates to
     * the protected Parcel constructor, and newArray allocates typed arrays.
     */
    public static final Creator<QuestionImageList> CREATOR = new Creator<QuestionImageList>() {
        @Override
        public QuestionImageList createFromParcel(Parcel source) {
            return new QuestionImageList(source);
        }

        @Override
        public QuestionImageList[] newArray(int size) {
            return new QuestionImageList[size];
        }
    };
}
