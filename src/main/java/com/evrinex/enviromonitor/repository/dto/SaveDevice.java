/*
 * Bundles the three arguments of onDeviceAdded, in the same order, into one object so they can
 * travel as the single data value of operation 2001.
 */
package com.evrinex.enviromonitor.repository.dto;

import com.evrinex.enviromonitor.repository.firebase.domain.DeviceInfo;

/**
 * A device received from Firebase, with its permission and device key.
 */
public class SaveDevice {

    /**
     * Declared as the abstract base, so it can hold any DeviceInfo subclass, such as DeviceWithId
     * or DeviceNoId.
     */
    private final DeviceInfo deviceInfo;
    private final String permission;
    private final String key;

    public SaveDevice(DeviceInfo deviceInfo, String permission, String key) {
        this.deviceInfo = deviceInfo;
        this.permission = permission;
        this.key = key;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getPermission() {
        return permission;
    }

    public String getKey() {
        return key;
    }
}
