package com.norriro.rest.service.payload;

/**
 * Body of getChildLogs: the UTC time range to read.
 */
public class GetChildLog {

    private String fromDate;
    private String toDate;

    public GetChildLog(String fromDate, String toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
    }
}
