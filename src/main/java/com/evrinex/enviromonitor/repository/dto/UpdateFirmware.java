/*
 * Joins the id and FirmwareInfo given to onFirmwareAdded into the single data value of operation
 * 3002; the FirmwareInfo object is kept by reference.
 */
package com.evrinex.enviromonitor.repository.dto;

import com.evrinex.enviromonitor.repository.firebase.domain.FirmwareInfo;

/**
 * Firmware description from Firebase, keyed by firmware version id.
 */
public class UpdateFirmware {

    /**
     * Stored as a string, the form in which onFirmwareAdded passes the id.
     */
    private final String firmwareKey;
    private final FirmwareInfo firmwareInfo;

    public UpdateFirmware(String firmwareKey, FirmwareInfo firmwareInfo) {
        this.firmwareKey = firmwareKey;
        this.firmwareInfo = firmwareInfo;
    }

    public String getFirmwareKey() {
        return firmwareKey;
    }

    public FirmwareInfo getFirmwareInfo() {
        return firmwareInfo;
    }
}
