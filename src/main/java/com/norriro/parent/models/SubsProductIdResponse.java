/*
 * Response giving an error object, a status code and a Subscription, each mapped from the JSON key
 * named in its annotation.
 */
package com.norriro.parent.models;

import com.google.gson.annotations.SerializedName;

public class SubsProductIdResponse {

    @SerializedName("error")
    private com.norriro.rest.service.responce.Error error;
    /**
     * Stays 0 when the key is absent, since it is a primitive int.
     */
    @SerializedName("statusCode")
    private int statusCode;
    /**
     * Null when the key is absent, so callers must check before reading plans from it.
     */
    @SerializedName("subscription")
    private Subscription subscription;

    public com.norriro.rest.service.responce.Error getError() {
        return error;
    }

    public int getStatusCode() {
        return statusCode;
    }


    public Subscription getSubscription() {
        return subscription;
    }

    public void setError(com.norriro.rest.service.responce.Error error) {
        this.error = error;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }
}
