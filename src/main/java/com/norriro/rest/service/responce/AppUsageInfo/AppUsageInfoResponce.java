/*
 * Gson-mapped reply that adds to BaseResponce a record count and a list of AppUsageInfoResult
 * entries read from the "result" key.
 */
package com.norriro.rest.service.responce.AppUsageInfo;

import com.google.gson.annotations.SerializedName;
import com.norriro.rest.service.responce.BaseResponce;

import java.util.List;

public class AppUsageInfoResponce extends BaseResponce {

    /**
     * Held as text, so any count arithmetic needs parsing first.
     */
    @SerializedName("recordCount")
    private String recordCount;

    public String getRecordcount() {
        return recordCount;
    }

    public List<AppUsageInfoResult> getResult() {
        return result;
    }

    public void setRecordcount(String recordcount) {
        this.recordCount = recordcount;
    }

    public void setResult(List<AppUsageInfoResult> result) {
        this.result = result;
    }

    @SerializedName("result")
    private List<AppUsageInfoResult> result;

}
