/*
 * Read-only result filled by Gson from the keys success, is_cellphone and carrier; with no
 * setters, only deserialization assigns the fields, and absent keys leave false or null.
 */
package com.norriro.rest.service.responce.Otp;

import com.google.gson.annotations.SerializedName;

public class OtpDetails {

    @SerializedName("success")
    private boolean success;
    @SerializedName("is_cellphone")
    private boolean is_cellphone;
    @SerializedName("carrier")
    private String carrier;

    public boolean isSuccess() {
        return success;
    }

    public boolean isIs_cellphone() {
        return is_cellphone;
    }

    public String getCarrier() {
        return carrier;
    }
}
