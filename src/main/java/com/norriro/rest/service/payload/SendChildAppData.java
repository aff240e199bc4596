package com.norriro.rest.service.payload;

import com.norriro.child.models.SendAppUsageStats;

import java.util.ArrayList;

/**
 * Body of sendChildAppData: the app usage rows recorded on a child device.
 */
public class SendChildAppData {

    private String childId;
    private ArrayList<SendAppUsageStats> appUsages;

    public SendChildAppData(String childId, ArrayList<SendAppUsageStats> appUsages) {
        this.childId = childId;
        this.appUsages = appUsages;
    }
}
