/*
 * Holds the two values that the create-health-log operation (code 2021) receives: the device key
 * and its health data as one string.
 */
package com.evrinex.enviromonitor.repository.dto;

/**
 * One health log line (JSON) to store for a device.
 */
public class CreateHealthLog {

    private final String deviceKey;
    private final String healthData;

    public CreateHealthLog(String deviceKey, String healthData) {
        this.deviceKey = deviceKey;
        this.healthData = healthData;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public String getHealthData() {
        return healthData;
    }
}
