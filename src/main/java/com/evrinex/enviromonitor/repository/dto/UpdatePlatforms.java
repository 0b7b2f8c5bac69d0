/*
 * Carries a platform name and its list of firmware version ids, the arguments of onPlatformsAdded,
 * into operation 3001.
 */
package com.evrinex.enviromonitor.repository.dto;

import java.util.List;

/**
 * Firmware version ids listed for one platform name.
 */
public class UpdatePlatforms {

    private final String platformName;
    /**
     * Held by reference; an empty list is stored as it is.
     */
    private final List<Long> platformsInfo;

    public UpdatePlatforms(String platformName, List<Long> platformsInfo) {
        this.platformName = platformName;
        this.platformsInfo = platformsInfo;
    }

    public String getPlatformName() {
        return platformName;
    }

    public List<Long> getPlatformsInfo() {
        return platformsInfo;
    }
}
