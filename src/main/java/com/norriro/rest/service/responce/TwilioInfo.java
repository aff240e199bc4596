/*
 * Parses a response with a status code and a nested result holding one API key string.
 */
package com.norriro.rest.service.responce;

import com.google.gson.annotations.SerializedName;

public class TwilioInfo {

    @SerializedName("statusCode")
    private int statusCode;
    @SerializedName("result")
    private Result Result;

    public Result getResult() {
        return Result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Non-static inner class, so each Result is tied to an enclosing TwilioInfo.
     */
    public class Result {

        /**
         * The key is matched exactly, spaces and case included.
         */
        @SerializedName("X-Authy API key")
        private String XAuthyAPIKey;

        public String getXAuthyAPIKey() {
            return XAuthyAPIKey;
        }

    }
}
