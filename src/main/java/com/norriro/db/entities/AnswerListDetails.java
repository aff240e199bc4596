/*
 * Holds one answer option of a question, with its media attributes, a local image path and a
 * selection flag, and passes it between Android components as a Parcelable. Objects can be built
 * with the twelve-argument constructor or filled by Gson, which matches JSON keys to field names.
 * imageLocalPath and selectedAnswer are not constructor parameters, so they change only through
 * their setters or through unparcelling. writeToParcel and the Parcel constructor must handle the
 * fields in the same order. The two Boolean fields and the optionMedia list each carry a leading
 * marker byte so that null survives the round trip.
 */
package com.norriro.db.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norriro.rest.service.responce.mediaDetails;

import java.util.ArrayList;

public class AnswerListDetails implements Parcelable {

    private String questionareId;
    private String option;
    private String opType;
    private String mediaName;
    private String mediaUrl;
    private String mediaSize;
    private String mediaOrientation;
    private String mediaDescName;
    private String mediaExtension;
    private int mediaDuration;
    private String optionId;
    /**
     * Boxed, so it can be null as well as true or false, and writeToParcel keeps all three states
     * apart.
     */
    private Boolean correctAnswer;
    /**
     * No constructor parameter sets this, so it stays null until setImageLocalPath or unparcelling
     * fills it.
     */
    private String imageLocalPath;
    /**
     * The initializer gives constructor-built objects an empty, non-null list, but
     * setOptionMedia(null) or a parcel marker other than 1 can still leave it null.
     */
    @SerializedName("optionMedia")
    private ArrayList<mediaDetails> optionMedia  = new ArrayList<>();
    /**
     * Starts false for constructor-built objects and is not a constructor parameter.
     */
    private Boolean selectedAnswer = false;

    /**
     * The parameter order differs from the declaration order and from the parcel order: optionId
     * comes second and correctAnswer fourth, so positional callers must follow this signature
     * exactly.
     */
    public AnswerListDetails( String questionareId, String optionId, String option, Boolean correctAnswer, String opType, String mediaName, String mediaUrl, String mediaSize, String mediaOrientation, String mediaDescName, String mediaExtension, int mediaDuration) {

        this.questionareId = questionareId;
        this.optionId = optionId;
        this.option = option;
        this.correctAnswer = correctAnswer;
        this.opType = opType;
        this.mediaName = mediaName;
        this.mediaUrl = mediaUrl;
        this.mediaSize = mediaSize;
        this.mediaOrientation = mediaOrientation;
        this.mediaDescName = mediaDescName;
        this.mediaExtension = mediaExtension;
        this.mediaDuration = mediaDuration;
    }

    public Boolean getCorrectAnswer() {
        return correctAnswer;
    }

    public String getImageLocalPath() {
        return imageLocalPath;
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

    public String getMediaName() {
        return mediaName;
    }

    public String getMediaOrientation() {
        return mediaOrientation;
    }

    public String getMediaSize() {
        return mediaSize;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getOpType() {
        return opType;
    }

    public String getOption() {
        return option;
    }

    public String getOptionId() {
        return optionId;
    }

    /**
     * Returns the field itself, so a caller that adds or removes entries changes this object's
     * list.
     */
    public ArrayList<mediaDetails> getOptionMedia() {
        return optionMedia;
    }

    public String getQuestionareId() {
        return questionareId;
    }

    public Boolean getSelectedAnswer() {
        return selectedAnswer;
    }

    public void setCorrectAnswer(Boolean correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setImageLocalPath(String imageLocalPath) {
        this.imageLocalPath = imageLocalPath;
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

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setMediaOrientation(String mediaOrientation) {
        this.mediaOrientation = mediaOrientation;
    }

    public void setMediaSize(String mediaSize) {
        this.mediaSize = mediaSize;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setOptionMedia(ArrayList<mediaDetails> optionMedia) {
        this.optionMedia = optionMedia;
    }

    public void setQuestionareId(String questionareId) {
        this.questionareId = questionareId;
    }

    public void setSelectedAnswer(Boolean selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the parcel format. The Parcel constructor reads the same fields in the
     * same sequence, so adding, removing or reordering a field here needs the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.questionareId);
        dest.writeString(this.optionId);
        dest.writeString(this.option);
        // Tri-state byte: 2 for null, 1 for true, 0 for false. For example, a null correctAnswer
        // writes 2 and reads back as null, while false writes 0 and reads back as false.
        if (this.correctAnswer == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (this.correctAnswer ? 1 : 0));
        }
        dest.writeString(this.opType);
        // Marker 0 means null and 1 means a list follows. An empty list writes 1 and comes back as
        // an empty list, not null. writeList needs every mediaDetails element to be a value Parcel
        // can write.
        if (this.optionMedia == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(this.optionMedia);
        }
        dest.writeString(this.mediaName);
        dest.writeString(this.mediaUrl);
        dest.writeString(this.mediaSize);
        dest.writeString(this.mediaOrientation);
        dest.writeString(this.mediaDescName);
        dest.writeString(this.mediaExtension);
        dest.writeInt(this.mediaDuration);
        // Same tri-state scheme as correctAnswer, so a null selectedAnswer does not turn into
        // false.
        if (this.selectedAnswer == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (this.selectedAnswer ? 1 : 0));
        }
        dest.writeString(this.imageLocalPath);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. One mismatched read shifts every
     * later field.
     */
    protected AnswerListDetails(Parcel in) {
        this.questionareId = in.readString();
        this.optionId = in.readString();
        this.option = in.readString();
        byte tmpCorrectAnswer = in.readByte();
        // Byte 2 maps to null and 0 maps to false; every other value, including 1, becomes true.
        this.correctAnswer = tmpCorrectAnswer == 2 ? null : tmpCorrectAnswer != 0;
        this.opType = in.readString();
        // Only marker 1 rebuilds the list, and any other byte leaves optionMedia null. The
        // mediaDetails class loader lets readList find that class while rebuilding the elements.
        if (in.readByte() != 1) {
            this.optionMedia = null;
        } else {
            this.optionMedia = new ArrayList<>();
            in.readList(this.optionMedia,mediaDetails.class.getClassLoader());
        }
        this.mediaName = in.readString();
        this.mediaUrl = in.readString();
        this.mediaSize = in.readString();
        this.mediaOrientation = in.readString();
        this.mediaDescName = in.readString();
        this.mediaExtension = in.readString();
        this.mediaDuration = in.readInt();
        byte tmpSelectedAnswer = in.readByte();
        this.selectedAnswer = tmpSelectedAnswer == 2 ? null : tmpSelectedAnswer != 0;
        this.imageLocalPath = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances. createFromParcel
     * hands the parcel to the protected constructor, and newArray allocates typed arrays.
     */
    public static final Creator<AnswerListDetails> CREATOR = new Creator<AnswerListDetails>() {
        @Override
        public AnswerListDetails createFromParcel(Parcel source) {
            return new AnswerListDetails(source);
        }

        @Override
        public AnswerListDetails[] newArray(int size) {
            return new AnswerListDetails[size];
        }
    };
}
