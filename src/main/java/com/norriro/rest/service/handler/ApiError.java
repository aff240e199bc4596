package com.norriro.rest.service.handler;

/**
 * Body of a non-2xx answer.
 */
public class ApiError {

    private String message;

    public String getMessage() {
        return message;
    }
}
