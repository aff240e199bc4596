package com.norriro.rest.service.responce;

/**
 * Error object of a failed backend answer: a numeric code the screens react to and a text to show.
 */
public class Error {

    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
