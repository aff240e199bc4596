/*
 * Holds the fields of a one-time-code request; with no accessors, its values are read only through
 * reflection such as Gson's, which uses these snake_case field names as keys.
 */
package com.norriro.rest.service.payload.otp;

public class OtpForm {
    private String via;
    private String phone_number;
    private Integer country_code;
    private String code_length;
    private String locale;

    public OtpForm(String via,String phone_number, Integer country_code, String code_length, String locale) {
        this.via = via;
        this.phone_number = phone_number;
        this.country_code = country_code;
        this.code_length = code_length;
        this.locale = locale;
    }
}
