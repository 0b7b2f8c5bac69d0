/*
 * Pairs the networks from a WiFi scan with their count; when EventDetectedWiFiList builds it, the
 * count is the list size, not the report's count byte.
 */
package com.evrinex.commonble.bluetooth.domain;

import java.util.List;

/**
 * Result of a gateway's WiFi scan.
 */
public class CoreWiFiMetadata {

    private final int networkCount;
    private final List<CoreWiFiInfo> detectedNetworks;

    public CoreWiFiMetadata(final int networkCount, final List<CoreWiFiInfo> detectedNetworks) {
        this.networkCount = networkCount;
        this.detectedNetworks = detectedNetworks;
    }

    public int getNetworkCount() {
        return networkCount;
    }

    public List<CoreWiFiInfo> getDetectedNetworks() {
        return detectedNetworks;
    }
}
