/*
 * Gson-mapped reply holding only the text of the "message" key, which can be read but not set.
 */
package com.norriro.rest.service.responce;

import com.google.gson.annotations.SerializedName;

public class UserName {
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
