/*
 * Names the report's offsets; reading is left to the base class getters.
 */
package com.evrinex.commonble.bluetooth.events;

/**
 * Report to the connection status request (opcode 45). Status 0 is connected, 1 not connected, 3
 * failed; with status 3 and PAYLOAD 1 an error code follows, big-endian.
 */
public class EventConnectionStatus extends AbstractBleEvent {

    public enum EventConnectionStatusOffset {

        CONNECTION_STATUS(HEADER_LENGTH),

        PAYLOAD(HEADER_LENGTH + 1),

        /**
         * getAsShort and getAsInt read little-endian, so they do not fit this big-endian field;
         * combine the bytes by hand.
         */
        ERROR_CODE(HEADER_LENGTH + 2);

        private final int value;

        EventConnectionStatusOffset(final int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public EventConnectionStatus(final byte[] rawData) {
        super(rawData);
    }
}
