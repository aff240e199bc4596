package com.norriro.rest.service.payload;

/**
 * Body of sendOtpToEmail: the address the one-time code is mailed to.
 */
public class OTPInfo {

    private String email;

    public OTPInfo(String email) {
        this.email = email;
    }
}
