/*
 * Read from Firebase and handed on unchanged through onFirmwareAdded and UpdateFirmware.
 */
package com.evrinex.enviromonitor.repository.firebase.domain;

/**
 * Firmware version record (/firmware/{versionId}): the hardware platform it is built for, its
 * version number and how many chunks the image has.
 */
public class FirmwareInfo {

    private Long platformId;
    private Long firmwareVersion;
    /**
     * A boxed count. A missing value is null, so unboxing it in arithmetic throws
     * NullPointerException.
     */
    private Long chunks;

    public Long getPlatformId() {
        return platformId;
    }

    public Long getFirmwareVersion() {
        return firmwareVersion;
    }

    public Long getChunks() {
        return chunks;
    }
}
