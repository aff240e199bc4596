/*
 * Carries one quiz question with its answer options and images. It is built either by Gson from
 * JSON keys such as questionsId and answerArray or by its constructor, and it is passed between
 * components as a Parcelable. Writing to a parcel stores the scalar fields, then both lists
 * through the CREATOR of AnswerOption and of QuestionImage, then the explanation. Reading takes
 * them back in that same order.
 */
package com.norriro.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Question implements Parcelable {

    @SerializedName("questionsId")
    private String questionId;

    @SerializedName("questionType")
    private String questionType;

    @SerializedName("questionsText")
    private String questionText;

    /**
     * index, score, attempts and explanation have no SerializedName, so Gson looks for JSON keys
     * with these same names.
     */
    private int index;

    private int score;

    private int attempts;

    @SerializedName("answerArray")
    private ArrayList<AnswerOption> answerArray;

    @SerializedName("imageArray")
    private ArrayList<QuestionImage> imageArray;

    private String explanation;

    // Constructor
    public Question(String questionId, String questionType, String questionText,
                    int index, int score, int attempts) {
        // The constructor leaves answerArray, imageArray and explanation null. Those values come
        // only from Gson, from a parcel or from setExplanation.
        this.questionId = questionId;
        this.questionType = questionType;
        this.questionText = questionText;
        this.index = index;
        this.score = score;
        this.attempts = attempts;
    }

    // Getters
    public ArrayList<AnswerOption> getAnswerArray() { return answerArray; }
    public int getScore() { return score; }
    public int getAttempts() { return attempts; }
    public int getIndex() { return index; }
    public String getQuestionId() { return questionId; }
    public String getExplanation() { return explanation; }
    public String getQuestionText() { return questionText; }
    public ArrayList<QuestionImage> getImageArray() { return imageArray; }
    public String getQuestionType() { return questionType; }

    // Setters
    public void setExplanation(String explanation) { this.explanation = explanation; }

    // Parcelable implementation
    protected Question(Parcel in) {
        questionId = in.readString();
        questionType = in.readString();
        questionText = in.readString();
        index = in.readInt();
        score = in.readInt();
        attempts = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given a null list. A question
        // built without options therefore still has no list after a round trip.
        answerArray = in.createTypedArrayList(AnswerOption.CREATOR);
        imageArray = in.createTypedArrayList(QuestionImage.CREATOR);
        explanation = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionId);
        dest.writeString(questionType);
        dest.writeString(questionText);
        dest.writeInt(index);
        dest.writeInt(score);
        dest.writeInt(attempts);
        dest.writeTypedList(answerArray);
        dest.writeTypedList(imageArray);
        dest.writeString(explanation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

}
