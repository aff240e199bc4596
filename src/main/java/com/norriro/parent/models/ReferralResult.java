/*
 * Wraps one Referral result together with an int status code, which stays 0 when it is never set.
 */
package com.norriro.parent.models;

public class ReferralResult {
    Referral result;
    int statusCode;

    public Referral getResult() {
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setResult(Referral result) {
        this.result = result;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
