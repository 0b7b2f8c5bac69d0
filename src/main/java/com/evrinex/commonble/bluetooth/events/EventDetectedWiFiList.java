/*
 * Parses the scan report into CoreWiFiInfo objects, one per whole 40-byte entry, walking from byte
 * 13.
 */
package com.evrinex.commonble.bluetooth.events;

import com.evrinex.commonble.bluetooth.domain.CoreWiFiInfo;
import com.evrinex.commonble.bluetooth.domain.CoreWiFiMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Report to the WiFi scan request (opcode 47): the network count (byte at 12), then 40-byte
 * entries, each the SSID (32 bytes, NUL-padded), the MAC (6 bytes), the RSSI (signed byte) and the
 * encryption type (byte).
 */
public class EventDetectedWiFiList extends AbstractBleEvent {

    static final int NETWORK_COUNT = HEADER_LENGTH;
    static final int NETWORKS = HEADER_LENGTH + 1;
    static final int SSID_LENGTH = 32;
    static final int MAC_LENGTH = 6;
    /**
     * The 2 is the RSSI byte and the encryption byte: 32 + 6 + 2 = 40.
     */
    static final int ENTRY_LENGTH = SSID_LENGTH + MAC_LENGTH + 2;

    public EventDetectedWiFiList(final byte[] rawData) {
        super(rawData);
    }

    public CoreWiFiMetadata getNetworkMetadata() {
        final int count = getAsByte(NETWORK_COUNT) & 0xFF;
        final List<CoreWiFiInfo> networks = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            final int entry = NETWORKS + i * ENTRY_LENGTH;
            // A count larger than the data stops at the last whole entry, so the returned count
            // can be lower than the count byte.
            if (entry + ENTRY_LENGTH > getAsRawData().length) break;
            final byte[] ssid = getAsByteArray(entry, SSID_LENGTH);
            int end = 0;
            while (end < ssid.length && ssid[end] != 0) end++;
            networks.add(new CoreWiFiInfo(new String(ssid, 0, end),
                    getAsByteArray(entry + SSID_LENGTH, MAC_LENGTH),
                    getAsByte(entry + SSID_LENGTH + MAC_LENGTH),
                    getAsByte(entry + SSID_LENGTH + MAC_LENGTH + 1) & 0xFF));
        }
        return new CoreWiFiMetadata(networks.size(), networks);
    }
}
