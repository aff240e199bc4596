package com.norriro.rest.service.payload;

/**
 * Body of verifyOTPEmail: the address and the code the user typed.
 */
public class VerifyOTPEmail {

    private String email;
    private String otp;

    public VerifyOTPEmail(String email, String otp) {
        this.email = email;
        this.otp = otp;
    }
}
