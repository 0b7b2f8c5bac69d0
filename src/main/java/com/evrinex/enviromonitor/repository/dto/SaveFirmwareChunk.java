/*
 * Holds the chunk strings downloaded for one platform and is passed as the data of operation 3003.
 */
package com.evrinex.enviromonitor.repository.dto;

import com.evrinex.enviromonitor.domain.firmware.Platform;
import java.util.ArrayList;

/**
 * Downloaded firmware chunks of a platform.
 */
public class SaveFirmwareChunk {

    private final Platform platform;
    /**
     * getChunks returns this same ArrayList, so changes made through the getter show up in this
     * object too.
     */
    private final ArrayList<String> chunks;

    public SaveFirmwareChunk(Platform platform, ArrayList<String> chunks) {
        this.platform = platform;
        this.chunks = chunks;
    }

    public Platform getPlatform() {
        return platform;
    }

    public ArrayList<String> getChunks() {
        return chunks;
    }
}
