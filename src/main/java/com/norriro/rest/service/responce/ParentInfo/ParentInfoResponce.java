/*
 * Top-level JSON wrapper whose "child" key carries a ParentInfo, so the expected shape is
 * {"child":{"recordCount":…,"result":{…}}}, and callers reach parent details through
 * getParentInfo().getResult().
 */
package com.norriro.rest.service.responce.ParentInfo;

import com.google.gson.annotations.SerializedName;

public class ParentInfoResponce {
    @SerializedName("child")
    private ParentInfo parentInfo;

    public ParentInfoResponce(ParentInfo parentInfo){
        this.parentInfo = parentInfo;
    }

    public ParentInfo getParentInfo() {
        return parentInfo;
    }

    public void setParentInfo(ParentInfo parentInfo) {
        this.parentInfo = parentInfo;
    }
}
