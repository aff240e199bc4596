/*
 * Receives a base URL and an API key from the server.
 */
package com.norriro.rest.service.responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseUrlResponse {

    String url;

    @Expose
    @SerializedName("x-api-key")
    String xAPIKEY;

    public String getUrl() {
        return url;
    }

    public String getxAPIKEY() {
        return xAPIKEY;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setxAPIKEY(String xAPIKEY) {
        this.xAPIKEY = xAPIKEY;
    }

}
