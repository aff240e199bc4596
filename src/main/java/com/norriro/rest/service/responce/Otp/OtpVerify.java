package com.norriro.rest.service.responce.Otp;

/**
 * Answer of the phone verification check.
 */
public class OtpVerify {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
