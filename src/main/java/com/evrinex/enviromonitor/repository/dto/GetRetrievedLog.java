/*
 * Query key for operation 2019. It is the same device key and user id pair that CreateRetrieveLog
 * carries when a log is created.
 */
package com.evrinex.enviromonitor.repository.dto;

/**
 * Looks up the retrieved log of a device for one user.
 */
public class GetRetrievedLog {

    private final String deviceKey;
    private final long userId;

    public GetRetrievedLog(String deviceKey, long userId) {
        this.deviceKey = deviceKey;
        this.userId = userId;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public long getUserId() {
        return userId;
    }
}
