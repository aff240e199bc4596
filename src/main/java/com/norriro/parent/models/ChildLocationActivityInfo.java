/*
 * Response model whose JSON "result" array becomes a list of LocationLogs, on top of whatever
 * BaseResponce carries.
 */
package com.norriro.parent.models;

import com.google.gson.annotations.SerializedName;
import com.norriro.rest.service.responce.BaseResponce;

import java.util.ArrayList;

public class ChildLocationActivityInfo extends BaseResponce {
    /**
     * Maps the JSON key "result" onto this differently named field.
     */
    @SerializedName("result")
    private ArrayList<LocationLogs> locationLogsArrayList;

    /**
     * Keeps the given list itself, not a copy, so later changes to that list show through the
     * getter.
     */
    public ChildLocationActivityInfo(ArrayList<LocationLogs> locationLogsArrayList) {
        this.locationLogsArrayList = locationLogsArrayList;
    }

    public ArrayList<LocationLogs> getLocationLogsArrayList() {
        return locationLogsArrayList;
    }

    public void setLocationLogsArrayList(ArrayList<LocationLogs> locationLogsArrayList) {
        this.locationLogsArrayList = locationLogsArrayList;
    }
}
