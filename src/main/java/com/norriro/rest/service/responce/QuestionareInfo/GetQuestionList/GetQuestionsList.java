/*
 * Response carrying a question list: Gson maps the JSON array under "lstQuestion" into Question
 * objects from the db model package, alongside whatever BaseResponce maps. The getter returns the
 * stored list itself, so edits by callers change this response.
 */
package com.norriro.rest.service.responce.QuestionareInfo.GetQuestionList;

import com.google.gson.annotations.SerializedName;
import com.norriro.db.model.Question;
import com.norriro.rest.service.responce.BaseResponce;

import java.util.ArrayList;

public class GetQuestionsList extends BaseResponce{

    @SerializedName("lstQuestion")
    private ArrayList<Question> questionnaireInfo;

    public GetQuestionsList(ArrayList<Question> questionnaireInfo){
        this.questionnaireInfo = questionnaireInfo;
    }
    public ArrayList<Question> getQuestionnaireInfo() {
        return questionnaireInfo;
    }

    public void setQuestionnaireInfo(ArrayList<Question> questionnaireInfo) {
        this.questionnaireInfo = questionnaireInfo;
    }
}
