/*
 * Wraps the parent app PIN in a one-field payload, readable and replaceable through getappPIN and
 * setappPIN.
 */
package com.norriro.rest.service.payload;

public class UpdateParentPin {

    private String parentAppPIN;

    public UpdateParentPin(String parentAppPIN){
        this.parentAppPIN = parentAppPIN;
    }

    public String getappPIN() {
        return parentAppPIN;
    }

    public void setappPIN(String parentAppPIN) {
        this.parentAppPIN = parentAppPIN;
    }
}
