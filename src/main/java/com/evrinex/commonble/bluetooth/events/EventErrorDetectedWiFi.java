/*
 * Holds the scan nak; getErrorCode returns the unsigned code byte, or 0 when the nak has no
 * payload, so 0 also stands for no code given.
 */
package com.evrinex.commonble.bluetooth.events;

/**
 * Nak to the WiFi scan request (opcode 47, document type 9); the byte at 12 is the scan error
 * code.
 */
public class EventErrorDetectedWiFi extends AbstractBleEvent {

    static final int ERROR_CODE = HEADER_LENGTH;

    public EventErrorDetectedWiFi(final byte[] rawData) {
        super(rawData);
    }

    public int getErrorCode() {
        return hasPayload() ? getAsByte(ERROR_CODE) & 0xFF : 0;
    }
}
