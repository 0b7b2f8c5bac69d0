/*
 * Plain mutable description of the firmware stored for one platform. Setters apply no checks, so
 * whoever builds an instance must set the -1 platformId marker when no firmware is stored. A fresh
 * instance has platformId 0, not -1, and a null type.
 */
package com.evrinex.enviromonitor.domain.firmware;

/**
 * Firmware of a device platform: platform type ("gateway", "node"), hardware platform id (-1 when
 * no firmware is stored), firmware version and its number of chunks
 */
public class Platform {

    private String type;
    private int platformId;
    private long firmwareVersion;
    /**
     * Defaults to 0 until setChunks is called.
     */
    private int chunks;

    public Platform() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public long getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(long firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getChunks() {
        return chunks;
    }

    public void setChunks(int chunks) {
        this.chunks = chunks;
    }
}
