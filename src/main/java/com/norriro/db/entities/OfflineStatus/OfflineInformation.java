/*
 * Carries the details of one HTTP call: method, URL, header, request and response bodies as JSON
 * strings, a status code, an error message, an operation time and a sync flag. The fields are
 * package-private, so classes in this package can read and write them directly as well as through
 * the accessors.
 */
package com.norriro.db.entities.OfflineStatus;

public class OfflineInformation {


    /**
     * A primitive, so an unset log ID reads as 0.
     */
    int logID;

    String errorMessage;

    String method;

    String requestedUrl;

    String operationTime;

    String headerJson;
    String requestedJson;

    /**
     * Boxed, so null means unset. Its accessors are getSync and setSync, not isSync.
     */
    Boolean isSync;



    /**
     * A primitive, so an unset code reads 0 and can't be told apart from a real 0.
     */
    int code;

    public String getResponseJson() {
        return responseJson;
    }

    public void setResponseJson(String responseJson) {
        this.responseJson = responseJson;
    }

    /**
     * Declared below its accessors, which Java allows, and null until setResponseJson is called.
     */
    String responseJson;



    public int getCode() {
        return this.code;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getHeaderJson() {
        return this.headerJson;
    }

    public int getLogID() {
        return this.logID;
    }

    public String getMethod() {
        return this.method;
    }

    public String getOperationTime() {
        return this.operationTime;
    }

    public String getRequestedJson() {
        return this.requestedJson;
    }

    public String getRequestedUrl() {
        return this.requestedUrl;
    }

    public Boolean getSync() {
        return this.isSync;
    }

    public void setCode(int i) {
        this.code = i;
    }

    public void setErrorMessage(String str) {
        this.errorMessage = str;
    }

    public void setHeaderJson(String str) {
        this.headerJson = str;
    }

    public void setLogID(int i) {
        this.logID = i;
    }

    public void setMethod(String str) {
        this.method = str;
    }

    public void setOperationTime(String str) {
        this.operationTime = str;
    }

    public void setRequestedJson(String str) {
        this.requestedJson = str;
    }

    public void setRequestedUrl(String str) {
        this.requestedUrl = str;
    }

    public void setSync(Boolean bool) {
        this.isSync = bool;
    }



}
