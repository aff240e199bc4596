package com.norriro.rest.service.responce;

import com.google.gson.u.c_2;

/**
 * Holds only the message key; nothing else is read.
 */
public class UserName {
    @c_2("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
