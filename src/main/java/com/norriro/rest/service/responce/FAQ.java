/*
 * Holds one FAQ entry: a question, its answer text, optional answer items, a language and an
 * update date, all as plain settable fields.
 */
package com.norriro.rest.service.responce;

import java.util.ArrayList;

public class FAQ {

    String faq;
    String faqAnswer;
    /**
     * Starts empty, so a new FAQ returns an empty list rather than null until setFaqAnswerItem
     * replaces it; Gson uses the no-arg constructor, so the initializer runs there too.
     */
    ArrayList<String> faqAnswerItem = new ArrayList<>();
    String language;
    String UpdatedDate;

    public FAQ(){}


    public String getFaq() {
        return faq;
    }

    public String getFaqAnswer() {
        return faqAnswer;
    }

    public ArrayList<String> getFaqAnswerItem() {
        return faqAnswerItem;
    }

    public String getLanguage() {
        return language;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }


    public void setFaq(String faq) {

        this.faq = faq;
    }

    public void setFaqAnswer(String faqAnswer) {
        this.faqAnswer = faqAnswer;
    }

    public void setFaqAnswerItem(ArrayList<String> faqAnswerItem) {
        this.faqAnswerItem = faqAnswerItem;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }
}
