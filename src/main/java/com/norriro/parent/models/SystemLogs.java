/*
 * A plain mutable holder for one log entry, covering a log message and description, an HTTP
 * request method, URL and response, parent, child and device identifiers, and a payload string.
 * Each field has a matching getter and setter, and none of them validates, converts or defaults
 * anything, so each value reads back exactly as it was last set, and as null if it was never set.
 */
package com.norriro.parent.models;

public class SystemLogs {
    /**
     * All twelve fields are package-private Strings declared on one line, so classes in this
     * package can read and write them directly without the setters.
     */
    String systemLog,systemLogDesc,reqMethod,reqURL,reqResponse,childId,parentId,deviceId,deviceOS,deviceModel,deviceToken,payloads;

    public String getChildId() {
        return childId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPayloads() {
        return payloads;
    }

    public String getReqMethod() {
        return reqMethod;
    }

    public String getReqResponse() {
        return reqResponse;
    }

    public String getReqURL() {
        return reqURL;
    }

    public String getSystemLog() {
        return systemLog;
    }

    public String getSystemLogDesc() {
        return systemLogDesc;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPayloads(String payloads) {
        this.payloads = payloads;
    }

    public void setReqMethod(String reqMethod) {
        this.reqMethod = reqMethod;
    }

    public void setReqResponse(String reqResponse) {
        this.reqResponse = reqResponse;
    }

    public void setReqURL(String reqURL) {
        this.reqURL = reqURL;
    }

    public void setSystemLog(String systemLog) {
        this.systemLog = systemLog;
    }

    public void setSystemLogDesc(String systemLogDesc) {
        this.systemLogDesc = systemLogDesc;
    }
}
