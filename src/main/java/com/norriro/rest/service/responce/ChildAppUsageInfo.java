/*
 * Response whose "result" array is read into a list of ScreenMonitorInfo entries, alongside
 * whatever BaseResponce contributes.
 */
package com.norriro.rest.service.responce;

import com.google.gson.annotations.SerializedName;
import com.norriro.child.service.statics.model.ScreenMonitorInfo;

import java.util.ArrayList;

public class ChildAppUsageInfo extends BaseResponce {

    /**
     * The field name differs from the JSON key, so the annotation is what binds them; changing the
     * annotation string breaks parsing.
     */
    @SerializedName("result")
    private ArrayList<ScreenMonitorInfo> screenMonitorInfoArrayList;

    /**
     * Keeps the given list by reference.
     */
    public ChildAppUsageInfo(ArrayList<ScreenMonitorInfo> screenMonitorInfoArrayList) {
        this.screenMonitorInfoArrayList = screenMonitorInfoArrayList;
    }

    public ArrayList<ScreenMonitorInfo> getScreenMonitorInfoArrayList() {
        return screenMonitorInfoArrayList;
    }

    public void setScreenMonitorInfoArrayList(ArrayList<ScreenMonitorInfo> screenMonitorInfoArrayList) {
        this.screenMonitorInfoArrayList = screenMonitorInfoArrayList;
    }
}
