/*
 * Plain mutable holder for one stored chunk of a firmware image. It pairs the firmwareVersion with
 * a chunkId and the chunk's text data. Setters store values as given with no checks.
 */
package com.evrinex.enviromonitor.domain.firmware;

/**
 * One stored chunk of a firmware image, as downloaded (text)
 */
public class Chunk {

    private long firmwareVersion;
    private int chunkId;
    private String data;

    public Chunk() {
    }

    public long getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(long firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getChunkId() {
        return chunkId;
    }

    public void setChunkId(int chunkId) {
        this.chunkId = chunkId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
