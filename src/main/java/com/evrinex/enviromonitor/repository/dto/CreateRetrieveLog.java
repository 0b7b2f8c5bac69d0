/*
 * Value holder passed as the data of operation 2018; all three fields are final and set once in
 * the constructor.
 */
package com.evrinex.enviromonitor.repository.dto;

/**
 * A new retrieved-log record for a device and user.
 */
public class CreateRetrieveLog {

    private final String deviceKey;
    private final String deviceSDid;
    /**
     * A primitive long, so a user id is always present; zero is stored like any other value.
     */
    private final long userId;

    public CreateRetrieveLog(String deviceKey, String deviceSDid, long userId) {
        this.deviceKey = deviceKey;
        this.deviceSDid = deviceSDid;
        this.userId = userId;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public String getDeviceSDid() {
        return deviceSDid;
    }

    public long getUserId() {
        return userId;
    }
}
