/*
 * Holds one scanned network and formats its MAC for display. Ordering compares names only, so two
 * networks with the same SSID but different MACs compare equal.
 */
package com.evrinex.commonble.bluetooth.domain;

import java.util.Locale;

/**
 * One network found by a gateway's WiFi scan. Networks order by name, so equal names collapse in
 * a sorted set.
 */
public class CoreWiFiInfo implements Comparable<CoreWiFiInfo> {

    private final String name;
    private final byte[] mac;
    private final int rssi;
    private final int enc;

    public CoreWiFiInfo(final String name, final byte[] mac, final int rssi, final int enc) {
        this.name = name;
        // The array is stored as given and read on each getReadableMac call, so it must not be
        // null.
        this.mac = mac;
        this.rssi = rssi;
        this.enc = enc;
    }

    public String getName() {
        return name;
    }

    /**
     * The MAC as colon-separated hex pairs, for example "0a:1b:2c:3d:4e:5f".
     */
    public String getReadableMac() {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            if (i > 0) builder.append(':');
            // Masking with 0xFF turns a negative byte into 0 to 255, so byte -1 prints as ff
            // rather than a sign-extended value; an empty MAC gives an empty string.
            builder.append(String.format(Locale.US, "%02x", mac[i] & 0xFF));
        }
        return builder.toString();
    }

    public int getRssi() {
        return rssi;
    }

    public int getEnc() {
        return enc;
    }

    @Override
    public int compareTo(final CoreWiFiInfo other) {
        return name.compareTo(other.name);
    }
}
