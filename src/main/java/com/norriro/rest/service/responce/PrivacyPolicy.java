/*
 * Holds privacy policy text with its language, update time and a status code, in the same shape as
 * TermAndConditions.
 */
package com.norriro.rest.service.responce;

public class PrivacyPolicy {

    String  privacyPolicies;
    /**
     * Primitive int, so it reads 0 when the response carries no status code.
     */
    int  statusCode;
    String language;
    /**
     * Kept as a string; no date parsing happens here.
     */
    String updatedAt;

    public PrivacyPolicy() {
    }


    public String getLanguage() {
        return language;
    }

    public String getPrivacyPolicies() {
        return privacyPolicies;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setLanguage(String language) {

        this.language = language;
    }

    public void setPrivacyPolicies(String privacyPolicies) {
        this.privacyPolicies = privacyPolicies;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
