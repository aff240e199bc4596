/*
 * Holds one child's answer record (who answered, which question, the answer status flag and when)
 * as a plain value object that SendAnswerStatus groups into a list.
 */
package com.norriro.rest.service.payload.AnswerStatus;

public class AnswerDetails {
    private String childId;
    private String questionsId;
    /**
     * Boxed Boolean, so a record can carry no status at all (null) as well as true or false.
     */
    private Boolean ansStatus;
    /**
     * Kept as a string; no date parsing or format check happens here.
     */
    private String ansDatetime;

    public AnswerDetails(String childId, String questionsId, Boolean ansStatus, String ansDatetime){

        this.childId = childId;
        this.questionsId = questionsId;
        this.ansStatus = ansStatus;
        this.ansDatetime = ansDatetime;


    }

    /**
     * Gson reads fields, not getters, so these underscore-style accessor names don't change the
     * JSON keys.
     */
    public String getChild_id() {
        return childId;
    }

    public String getQuestions_id() {
        return questionsId;
    }

    public String getansDatetime() {
        return ansDatetime;
    }

    public Boolean getansStatus() {
        return ansStatus;
    }


    public void setChild_id(String  childId) {
        this.childId = childId;
    }

    public void setQuestions_id(String questionsId) {
        this.questionsId = questionsId;
    }

    public void setansDatetime(String ansDatetime) {
        this.ansDatetime = ansDatetime;
    }

    public void setansStatus(Boolean ansStatus) {
        this.ansStatus = ansStatus;
    }

}
