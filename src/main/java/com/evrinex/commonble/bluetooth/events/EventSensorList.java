/*
 * Defines layout constants only; BleEventResolver.Utils walks the entries with these offsets to
 * find a port's LSID.
 */
package com.evrinex.commonble.bluetooth.events;

/**
 * Report to the sensor list request (opcode 68): the port table of a node. After the entry count
 * (byte at 12) come 5-byte entries, each a port (byte) and the logical sensor id on it (int). A
 * port without an entry, or with LSID -1, is clear; LSID 1 is a sensor set up but not installed.
 */
public class EventSensorList extends AbstractBleEvent {

    static final int ENTRY_COUNT = HEADER_LENGTH;
    static final int ENTRIES = HEADER_LENGTH + 1;
    /**
     * One port byte plus a four-byte int LSID.
     */
    static final int ENTRY_LENGTH = 5;

    public EventSensorList(final byte[] rawData) {
        super(rawData);
    }
}
