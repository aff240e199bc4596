/*
 * Adds the parent id, read from JSON key "parentId", to BaseResponce; it has no setter.
 */
package com.norriro.rest.service.responce;

import com.google.gson.annotations.SerializedName;

public class RegisterParentResponce extends BaseResponce {


    @SerializedName("parentId")
    private String parentId;

    public String getParentId() {
        return parentId;
    }


}
