/*
 * Holds one answer choice of a question, filled either by Gson from JSON or by its constructor,
 * and passed between Android components as a Parcelable. Each optional Boolean goes through the
 * parcel as one byte: 0 for null, 1 for true, 2 for false. This keeps null apart from false.
 */
package com.norriro.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AnswerOption implements Parcelable {

    /**
     * position and optionKey carry no SerializedName, so Gson maps them by their own field names.
     */
    private int position;

    private String optionKey;

    @SerializedName("option")
    private String optionText;


    @SerializedName("correctAnswer")
    private Boolean correctAnswer;

    @SerializedName("optionId")
    private int optionId;

    /**
     * The path of the option's downloaded image (AnswersList.imageLocalPath), read and set through
     * getImagePath and setImagePath.
     */
    private String userAnswer;

    /**
     * Starts false for objects built by the constructor. A null set later is written as byte 0 and
     * comes back as null after a parcel round trip.
     */
    private Boolean userChoice=false;


    public AnswerOption(int position, String optionKey, String optionText, Boolean correctAnswer, int optionId) {
        this.position = position;
        this.optionKey = optionKey;
        this.optionText = optionText;
        this.correctAnswer = correctAnswer;
        this.optionId = optionId;

    }

    // Getters
    public Boolean getCorrectAnswer() {
        return correctAnswer;
    }

    public int getPosition() {
        return position;
    }

    public String getImagePath() {
        return userAnswer;
    }

    public String getOptionText() {
        return optionText;
    }

    public int getOptionId() {
        return optionId;
    }

    public String getOptionKey() {
        return optionKey;
    }

    public Boolean getUserChoice() {
        return userChoice;
    }

    // Setters
    public void setImagePath(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public void setUserChoice(Boolean userChoice) {
        this.userChoice = userChoice;
    }

    // Parcelable implementation
    protected AnswerOption(Parcel in) {
        position = in.readInt();
        optionKey = in.readString();
        optionText = in.readString();
        byte correctAnswerVal = in.readByte();
        // Example: byte 2 is not 0, and 2 == 1 is false, so correctAnswer becomes false; byte 1
        // gives true.
        correctAnswer = correctAnswerVal == 0 ? null : correctAnswerVal == 1;
        optionId = in.readInt();
        userAnswer = in.readString();
        byte userChoiceVal = in.readByte();
        userChoice = userChoiceVal == 0 ? null : userChoiceVal == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(optionKey);
        dest.writeString(optionText);
        dest.writeByte((byte) (correctAnswer == null ? 0 : correctAnswer ? 1 : 2));
        dest.writeInt(optionId);
        dest.writeString(userAnswer);
        dest.writeByte((byte) (userChoice == null ? 0 : userChoice ? 1 : 2));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AnswerOption> CREATOR = new Creator<AnswerOption>() {
        @Override
        public AnswerOption createFromParcel(Parcel in) {
            return new AnswerOption(in);
        }

        @Override
        public AnswerOption[] newArray(int size) {
            return new AnswerOption[size];
        }
    };


}
