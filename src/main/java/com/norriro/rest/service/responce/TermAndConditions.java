/*
 * Holds terms-and-conditions text with its language, update time and a status code, mirroring
 * PrivacyPolicy.
 */
package com.norriro.rest.service.responce;

public class TermAndConditions {

    String  termsAndConditions;
    /**
     * Is 0 when the response carries no status code.
     */
    int  statusCode;
    String language;
    String updatedAt;

    public TermAndConditions() {
    }


    public String getLanguage() {
        return language;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setLanguage(String language) {

        this.language = language;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * The string is stored as given, with no trimming or null check.
     */
    public void setTermsAndConditions(String  termsAndConditions) {

        this.termsAndConditions = termsAndConditions;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
