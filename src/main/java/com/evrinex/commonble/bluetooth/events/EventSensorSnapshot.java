/*
 * Names only the data structure id offset; the other fields are read with the base getters at the
 * offsets the class comment gives.
 */
package com.evrinex.commonble.bluetooth.events;

/**
 * Report to the snapshot request (opcode 69): the snapshot time (int at 12), the port (byte at 16)
 * and the data structure id (short at 17) head the health data, which starts at byte 19 (see
 * {@link PayloadResolver}). Without a sensor answering, the report has no payload.
 */
public class EventSensorSnapshot extends AbstractBleEvent {

    public enum EventSensorSnapshotOffset {

        /**
         * HEADER_LENGTH + 5 skips the 4-byte time and the port byte, landing on byte 17; check
         * hasPayload first, since an empty report is only 12 bytes.
         */
        DATA_STRUCTURE_ID(HEADER_LENGTH + 5);

        private final int value;

        EventSensorSnapshotOffset(final int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public EventSensorSnapshot(final byte[] rawData) {
        super(rawData);
    }
}
