package com.norriro.rest.service.responce;

/**
 * Envelope every backend answer carries: the logical status, a message and, on failure, an error.
 */
public class BaseResponce {

    private int statusCode;
    private String message;
    private Error error;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public Error getError() {
        return error;
    }
}
