/*
 * Batches PermissionLogs entries under "logs" together with an integer logId.
 */
package com.norriro.rest.service.payload.Permission;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * No constructor is declared, so the list stays null and logId stays 0 until the setters run.
 */
public class SendPermissionLogs {

    /**
     * The annotation repeats the field's own name, so the key is "logId" either way.
     */
    @SerializedName("logId")
    int logId;
    /**
     * The JSON key is "logs".
     */
    @SerializedName("logs")
    private ArrayList<PermissionLogs> permissionLogsArrayList;

    public int getLogID() {
        return logId;
    }



    public ArrayList<PermissionLogs> getPermissionLogsArrayList() {
        return permissionLogsArrayList;
    }

    public void setLogID(int logId) {
        this.logId = logId;
    }


    public void setPermissionLogsArrayList(ArrayList<PermissionLogs> permissionLogsArrayList) {
        this.permissionLogsArrayList = permissionLogsArrayList;
    }


}
