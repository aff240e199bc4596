/*
 * Holds one child's activity summary: question attempts split into correct and wrong answers,
 * bonus minutes granted and used, total hours spent, and a log timestamp, linked to a child and a
 * parent by id. The only constructor takes every value, so there is no empty instance, and each
 * setter then replaces one value. Counts are ints and the timestamp is an unchecked string.
 */
package com.norriro.rest.service.responce.ChildLogs;

public class ChildLogDetals {
    private String childId;
    private String parentId;
    private int questionAttempt;
    private int correctAnswer;
    private int wrongAnswer;
    private int bonusTimeInMinute;
    private int bonusTimeUsed;
    /**
     * Whole hours only; a partial hour cannot be stored here.
     */
    private int totalHourSpend;

    /**
     * The timestamp comes last in the argument list even though its field is declared after the
     * constructor; callers must pass the ints in the order shown, because swapping two of them
     * still compiles.
     */
    public ChildLogDetals(String childId, String parentId, int questionAttempt, int correctAnswer, int wrongAnswer, int bonusTimeInMinute, int bonusTimeUsed, int totalHourSpend, String logDateTimeStamp) {
        this.childId = childId;
        this.parentId = parentId;
        this.questionAttempt = questionAttempt;
        this.correctAnswer = correctAnswer;
        this.wrongAnswer = wrongAnswer;
        this.bonusTimeInMinute = bonusTimeInMinute;
        this.bonusTimeUsed = bonusTimeUsed;
        this.totalHourSpend = totalHourSpend;
        this.logDateTimeStamp = logDateTimeStamp;
    }

    private String logDateTimeStamp;

    public int getBonusTimeInMinute() {
        return bonusTimeInMinute;
    }

    public int getBonusTimeUsed() {
        return bonusTimeUsed;
    }

    public String getChildId() {
        return childId;
    }

    public int getCorrectAnswer() {
        return correctAnswer;
    }

    /**
     * Returns the same value the constructor stored; the Last in the name does not pick among
     * several entries.
     */
    public String getLastLogDateTimeStamp() {
        return logDateTimeStamp;
    }

    public String getParentId() {
        return parentId;
    }

    public int getQuestionAttempt() {
        return questionAttempt;
    }

    public int getTotalHourSpend() {
        return totalHourSpend;
    }

    public int getWrongAnswer() {
        return wrongAnswer;
    }

    public void setBonusTimeInMinute(int bonusTimeInMinute) {
        this.bonusTimeInMinute = bonusTimeInMinute;
    }

    public void setBonusTimeUsed(int bonusTimeUsed) {
        this.bonusTimeUsed = bonusTimeUsed;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setCorrectAnswer(int correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setLastLogDateTimeStamp(String logDateTimeStamp) {
        this.logDateTimeStamp = logDateTimeStamp;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setQuestionAttempt(int questionAttempt) {
        this.questionAttempt = questionAttempt;
    }

    public void setTotalHourSpend(int totalHourSpend) {
        this.totalHourSpend = totalHourSpend;
    }

    public void setWrongAnswer(int wrongAnswer) {
        this.wrongAnswer = wrongAnswer;
    }
}
