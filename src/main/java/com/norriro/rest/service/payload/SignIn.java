package com.norriro.rest.service.payload;

/**
 * Body of parentSignIn. The password is already MD5-hashed by the caller.
 */
public class SignIn {

    private String userName;
    private String password;
    private String deviceId;

    public SignIn(String userName, String password, String deviceId) {
        this.userName = userName;
        this.password = password;
        this.deviceId = deviceId;
    }
}
