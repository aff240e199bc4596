/*
 * Response holding an error object, a parent id, an int status code and a list of PurchaseDetails,
 * filled through plain getters and setters.
 */
package com.norriro.parent.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PurchaseHistoryResponse {
    /**
     * Only this field names its JSON key explicitly; the others keep their field names.
     */
    @SerializedName("error")
    private com.norriro.rest.service.responce.Error error;
    String parentId;
    /**
     * Stays 0 when never set.
     */
    int statusCode;
    /**
     * Starts as an empty list, so an instance whose list is never assigned returns an empty list,
     * not null.
     */
    ArrayList<PurchaseDetails> purchaseDetails = new ArrayList<>();

    public com.norriro.rest.service.responce.Error getError() {
        return error;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * Returns the held list itself, so changes made by the caller change this object.
     */
    public ArrayList<PurchaseDetails> getPurchaseDetails() {
        return purchaseDetails;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setError(com.norriro.rest.service.responce.Error error) {
        this.error = error;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Stores the argument as given, null included.
     */
    public void setPurchaseDetails(ArrayList<PurchaseDetails> purchaseDetails) {
        this.purchaseDetails = purchaseDetails;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
