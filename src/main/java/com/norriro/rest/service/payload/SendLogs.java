package com.norriro.rest.service.payload;

import com.norriro.rest.service.responce.ChildLogs.ChildLogDetals;

import java.util.ArrayList;

/**
 * Body of sendChildLogs: the totals of finished monitoring cycles.
 */
public class SendLogs {

    private int logId;
    private ArrayList<ChildLogDetals> logs;

    public SendLogs(int logId, ArrayList<ChildLogDetals> logs) {
        this.logId = logId;
        this.logs = logs;
    }
}
