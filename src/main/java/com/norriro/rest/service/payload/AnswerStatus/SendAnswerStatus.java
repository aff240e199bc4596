/*
 * Wraps a list of AnswerDetails so it serializes under the single JSON key "childanswers".
 */
package com.norriro.rest.service.payload.AnswerStatus;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SendAnswerStatus {

    @SerializedName("childanswers")
    private ArrayList<AnswerDetails> answerDetails;

    /**
     * Stores the caller's list itself, so later changes to that list show up in this payload.
     */
    public SendAnswerStatus(ArrayList<AnswerDetails> answerDetails) {
        this.answerDetails = answerDetails;
    }



    public ArrayList<AnswerDetails> getAnswerDetails() {
        return answerDetails;
    }


    public void setAnswerDetails(ArrayList<AnswerDetails> answerDetails) {
        this.answerDetails = answerDetails;
    }

}
