/*
 * Represents one question with its text, type, subject and grade details, its integer counters,
 * its answer options and its attached media, and passes it between Android components as a
 * Parcelable. Gson maps JSON keys such as questionsId, questionsText, imageArray and qType onto
 * differently named fields, and builds nested AnswerListDetails and QuestionImageList objects for
 * the two lists. Parcelling nests in the same way: writeToParcel writes each list through
 * Parcel.writeList, and the Parcel constructor rebuilds the elements through their own classes.
 * Each element class must therefore read back exactly what it writes.
 */
package com.norriro.db.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuestionnaireInfo implements Parcelable {

    @SerializedName("questionsId")
    private String id;
    @SerializedName("questionType")
    private String questionType;
    @SerializedName("questionsText")
    private String question;

    /**
     * An int here, while AnswerListDetails keeps a Boolean of the same name; the two are separate
     * fields.
     */
    private int correctAnswer;
    private int answerStatus;
    private int attemptCount;

    /**
     * Starts null rather than empty, and the constructor does not set it. Callers must handle null
     * when the JSON lacks answerArray or the object came from the constructor.
     */
    @SerializedName("answerArray")
    private ArrayList<AnswerListDetails> answerArray = null;

    /**
     * Also starts null, and Gson fills it from the JSON key imageArray.
     */
    @SerializedName("imageArray")
    private ArrayList<QuestionImageList> questionImageArray = null;

    /**
     * A single String, not a list. Only setImageLocalArray or unparcelling fills it.
     */
    private String imageLocalArray;

    @SerializedName("qType")
    private String questionMediaType;

    private String subject;

    private String gradeId;

    private String grade;

    private String subjectId;

    /**
     * Leaves answerArray, questionImageArray and imageLocalArray unset; those are filled through
     * their setters.
     */
    public QuestionnaireInfo( String id, String questionType, String question, int correctAnswer, int answerStatus, int attemptCount,
                              String questionMediaType, String subject, String gradeId, String grade, String subjectId) {

        this.id = id;
        this.questionType = questionType;
        this.question = question;
        this.correctAnswer = correctAnswer;
        this.answerStatus = answerStatus;
        this.attemptCount = attemptCount;
        this.questionMediaType = questionMediaType;
        this.subject = subject;
        this.gradeId = gradeId;
        this.grade = grade;
        this.subjectId = subjectId;
    }

    /**
     * Returns the field itself, or null, so changes made by the caller change this object.
     */
    public ArrayList<AnswerListDetails> getAnswerArray() {
        return answerArray;
    }

    public int getAnswerStatus() {
        return answerStatus;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public int getCorrectAnswer() {
        return correctAnswer;
    }

    public String getGrade() {
        return grade;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getId() {
        return id;
    }

    public String getImageLocalArray() {
        return imageLocalArray;
    }

    public String getQuestion() {
        return question;
    }

    public ArrayList<QuestionImageList> getQuestionImageArray() {
        return questionImageArray;
    }

    public String getQuestionMediaType() {
        return questionMediaType;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setAnswerArray(ArrayList<AnswerListDetails> answerArray) {
        this.answerArray = answerArray;
    }

    public void setAnswerStatus(int answerStatus) {
        this.answerStatus = answerStatus;
    }

    public void setAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
    }

    public void setCorrectAnswer(int correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageLocalArray(String imageLocalArray) {
        this.imageLocalArray = imageLocalArray;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionImageArray(ArrayList<QuestionImageList> questionImageArray) {
        this.questionImageArray = questionImageArray;
    }

    public void setQuestionMediaType(String questionMediaType) {
        this.questionMediaType = questionMediaType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel format, and the Parcel constructor reads the fields identically.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.questionType);
        dest.writeString(this.question);
        dest.writeInt(this.correctAnswer);
        dest.writeInt(this.answerStatus);
        dest.writeInt(this.attemptCount);
        // Marker 0 writes nothing more and reads back as null. Marker 1 is followed by the list,
        // so an empty list comes back empty, not null. Each AnswerListDetails element is written
        // through its own writeToParcel.
        if (this.answerArray == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(this.answerArray);
        }
        // Same marker scheme for the image list, whose elements write themselves through
        // QuestionImageList.writeToParcel.
        if (this.questionImageArray == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(this.questionImageArray);
        }
        dest.writeString(this.imageLocalArray);
        dest.writeString(this.questionMediaType);
        dest.writeString(this.subject);
        dest.writeString(this.gradeId);
        dest.writeString(this.grade);
        dest.writeString(this.subjectId);
    }

    /**
     * Reads in writeToParcel's order. The two list blocks sit between attemptCount and
     * imageLocalArray, so any change to either block shifts every later field.
     */
    protected QuestionnaireInfo(Parcel in) {
        this.id = in.readString();
        this.questionType = in.readString();
        this.question = in.readString();
        this.correctAnswer = in.readInt();
        this.answerStatus = in.readInt();
        this.attemptCount = in.readInt();
        // Only marker 1 builds a list. readList uses the AnswerListDetails class loader to find
        // that class and its CREATOR for each element.
        if (in.readByte() != 1) {
            this.answerArray = null;
        } else {
            this.answerArray = new ArrayList<>();
            in.readList(this.answerArray,AnswerListDetails.class.getClassLoader());
        }
        // Same scheme for the image list, using QuestionImageList's class loader.
        if (in.readByte() != 1) {
            this.questionImageArray = null;
        } else {
            this.questionImageArray = new ArrayList<>();
            in.readList(this.questionImageArray,QuestionImageList.class.getClassLoader());
        }
        this.imageLocalArray = in.readString();
        this.questionMediaType = in.readString();
        this.subject = in.readString();
        this.gradeId = in.readString();
        this.grade = in.readString();
        this.subjectId = in.readString();
    }

    /**
     * Android looks up this public static field to rebuild QuestionnaireInfo objects.
     * createFromParcel delegates to the protected Parcel constructor, and newArray allocates typed
     * arrays.
     */
    public static final Creator<QuestionnaireInfo> CREATOR = new Creator<QuestionnaireInfo>() {
        @Override
        public QuestionnaireInfo createFromParcel(Parcel source) {
            return new QuestionnaireInfo(source);
        }

        @Override
        public QuestionnaireInfo[] newArray(int size) {
            return new QuestionnaireInfo[size];
        }
    };
}
