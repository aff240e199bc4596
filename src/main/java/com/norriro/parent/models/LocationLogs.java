/*
 * Plain holder for one logged location: coordinates, an address string and two timestamps kept as
 * strings.
 */
package com.norriro.parent.models;

public class LocationLogs {

    /**
     * Unset coordinates stay 0.0, which is also a valid value, so an unset point cannot be told
     * apart from 0,0.
     */
    double latitude;
    double longitude;
    String address;
    /**
     * Kept as text; any date arithmetic needs parsing first.
     */
    String logCreatedAt;
    String logSendAt;


    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLogCreatedAt() {
        return logCreatedAt;
    }

    public String getLogSendAt() {
        return logSendAt;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLogCreatedAt(String logCreatedAt) {
        this.logCreatedAt = logCreatedAt;
    }

    public void setLogSendAt(String logSendAt) {
        this.logSendAt = logSendAt;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
