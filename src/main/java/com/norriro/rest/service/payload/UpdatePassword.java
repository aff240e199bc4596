package com.norriro.rest.service.payload;

/**
 * Body of updatePassword. The password is already MD5-hashed by the caller.
 */
public class UpdatePassword {

    private String password;
    private String email;

    public UpdatePassword(String password, String email) {
        this.password = password;
        this.email = email;
    }
}
