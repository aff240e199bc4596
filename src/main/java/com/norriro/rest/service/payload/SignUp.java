/*
 * Carries sign-up data in two shapes. The two-argument constructor fills only e-mail and mobile
 * for the first check. The full constructor delegates to it and then fills the rest of the
 * account.
 */
package com.norriro.rest.service.payload;

/**
 * Body of signup (e-mail and phone check) and parentSignUp (the full account). The password is
 * already MD5-hashed by the caller.
 */
public class SignUp implements java.io.Serializable {

    private String name;
    private String lastName;
    private String userName;
    private String email;
    private String password;
    private String mobile;
    private String deviceToken;
    private String deviceId;
    private String invitedByCode;
    private String referredByCode;
    /**
     * No constructor or method here assigns otp, so on an object built by either constructor
     * getOtp returns null.
     */
    private String otp;

    public SignUp(String email, String mobile) {
        this.email = email;
        this.mobile = mobile;
    }

    public SignUp(String name, String lastName, String userName, String email, String password, String mobile,
                  String deviceToken, String deviceId, String invitedByCode, String referredByCode) {
        // Delegating keeps e-mail and mobile assigned in one place for both shapes.
        this(email, mobile);
        this.name = name;
        this.lastName = lastName;
        this.userName = userName;
        this.password = password;
        this.deviceToken = deviceToken;
        this.deviceId = deviceId;
        this.invitedByCode = invitedByCode;
        this.referredByCode = referredByCode;
    }

    public String getEmail() {
        return email;
    }

    public String getOtp() {
        return otp;
    }
}
