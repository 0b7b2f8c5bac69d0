/*
 * Reassembles documents from bytes that may arrive split across notifications or with several
 * documents back to back. populateWithData appends to one static buffer; resolve peels the first
 * complete document off the front, and create picks its class by document type and opcode. All
 * buffer access is synchronized on the class, so appends and resolves from different threads do
 * not interleave.
 */
package com.evrinex.commonble.bluetooth.events;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Collects the bytes of incoming notifications and turns each complete document into its event
 * (see {@link AbstractBleEvent} for the header). Documents without a class of their own (acks,
 * progress steps) resolve to a plain event.
 */
public final class BleEventResolver {

    static final byte DOCUMENT_TYPE_REQUEST = 2;
    static final byte DOCUMENT_TYPE_REPORT = 3;
    static final byte DOCUMENT_TYPE_ACK_NAK = 9;

    private static final int PREFIX_LENGTH = AbstractBleEvent.OPCODE_OFFSET;

    /**
     * One static buffer serves the whole process, so only one document stream can be collected at
     * a time.
     */
    private static final ByteArrayOutputStream sBuffer = new ByteArrayOutputStream();

    private BleEventResolver() {
    }

    /**
     * Appends the bytes of one notification, or of a whole stored document, to what was collected.
     */
    public static synchronized void populateWithData(final byte[] data) {
        sBuffer.write(data, 0, data.length);
    }

    /**
     * Drops what was collected: the part of a document a lost link left behind.
     */
    public static synchronized void clear() {
        sBuffer.reset();
    }

    /**
     * Takes the first complete document out of the collected bytes and returns its event; bytes
     * after it stay for the next call.
     *
     * @throws EventNotResolvedException while no complete document has been collected
     */
    public static synchronized AbstractBleEvent resolve() throws EventNotResolvedException {
        final byte[] collected = sBuffer.toByteArray();
        if (collected.length < AbstractBleEvent.HEADER_LENGTH) {
            throw new EventNotResolvedException("Incomplete header: " + collected.length + " bytes");
        }
        // Total size is the 3 bytes up to and including the length field plus the field's value:
        // 0x0D 0x00 (13) gives 16 bytes, the 12-byte header and 4 of payload.
        final int length = PREFIX_LENGTH + ((collected[AbstractBleEvent.DOCUMENT_LENGTH_OFFSET] & 0xFF)
                | (collected[AbstractBleEvent.DOCUMENT_LENGTH_OFFSET + 1] & 0xFF) << 8);
        // A field under 9 cannot cover the rest of the header; document boundaries are lost, so
        // everything collected is dropped rather than kept to fail again.
        if (length < AbstractBleEvent.HEADER_LENGTH) {
            sBuffer.reset();
            throw new EventNotResolvedException("Invalid document length: " + length);
        }
        // The bytes stay collected; the caller retries after the next populateWithData.
        if (collected.length < length) {
            throw new EventNotResolvedException("Incomplete document: " + collected.length + " of " + length + " bytes");
        }
        // Only the bytes after this document are written back, so the next resolve starts at the
        // next type byte; with documents of 16 and 12 bytes collected, 12 remain.
        sBuffer.reset();
        sBuffer.write(collected, length, collected.length - length);
        return create(Arrays.copyOf(collected, length));
    }

    private static AbstractBleEvent create(final byte[] raw) {
        final byte docType = raw[AbstractBleEvent.DOCUMENT_TYPE_OFFSET];
        final byte opcode = raw[AbstractBleEvent.OPCODE_OFFSET];
        if (docType == DOCUMENT_TYPE_REPORT) {
            switch (opcode) {
                case 1: return new EventParamNodeInfo(raw);
                case 6: return new EventCfgSysparams(raw);
                case 41: return new EventSysLog(raw);
                case 45: return new EventConnectionStatus(raw);
                case 47: return new EventDetectedWiFiList(raw);
                case 68: return new EventSensorList(raw);
                case 69: return new EventSensorSnapshot(raw);
            }
        } else if (docType == DOCUMENT_TYPE_REQUEST && opcode == 2) {
            return new EventFirmwareDownload(raw);
        } else if (docType == DOCUMENT_TYPE_ACK_NAK && opcode == 47) {
            return new EventErrorDetectedWiFi(raw);
        }
        // Any other combination, including report opcodes missing from the switch, gets an
        // anonymous subclass offering only the base reads.
        return new AbstractBleEvent(raw) { };
    }

    /**
     * The port a new sensor goes on, and whether the sensor left there must be cleaned up first.
     */
    public static class PortWrapper {

        /**
         * Public and mutable; a port of -1 means none.
         */
        public int port;
        public boolean withCleanUp;

        public PortWrapper(final int port, final boolean withCleanUp) {
            this.port = port;
            this.withCleanUp = withCleanUp;
        }

        /**
         * No port chosen yet: port -1 without clean up.
         */
        public static PortWrapper nullPort() {
            return new PortWrapper(-1, false);
        }
    }

    public static class Utils {

        private static final int FIRST_SENSOR_PORT = 1;
        private static final int LAST_SENSOR_PORT = 4;
        private static final int LSID_CLEAR = -1;
        private static final int LSID_NOT_INSTALLED = 1;

        /**
         * The logical sensor id on the port in a sensor list: -1 when the port is clear, 1 when its
         * sensor is set up but not installed.
         */
        public static int getSensorLSID(final AbstractBleEvent event, final int port) {
            // Assumes a sensor list document; the count is one unsigned byte (up to 255), and a
            // count larger than the bytes present stops at the last whole entry.
            final int count = event.getAsByte(EventSensorList.ENTRY_COUNT) & 0xFF;
            for (int i = 0; i < count; i++) {
                final int entry = EventSensorList.ENTRIES + i * EventSensorList.ENTRY_LENGTH;
                if (entry + EventSensorList.ENTRY_LENGTH > event.getAsRawData().length) break;
                if ((event.getAsByte(entry) & 0xFF) == port) {
                    // The LSID is the little-endian int just after the port byte; a stored -1
                    // returns -1, the same as a missing port.
                    return event.getAsInt(entry + 1);
                }
            }
            return LSID_CLEAR;
        }

        /**
         * The first clear sensor port (1 to 4); else the first port whose sensor is not installed,
         * with clean up; else port -1 with clean up, as every port is in use.
         */
        public static PortWrapper findFirstAvailablePort(final AbstractBleEvent event) {
            // Two passes, so a clear port wins over reuse: port 1 with LSID 5, port 2 with LSID 1
            // and ports 3 and 4 absent gives port 3 without clean up; with ports 3 and 4 holding
            // LSIDs 7 and 8, port 2 with clean up.
            for (int port = FIRST_SENSOR_PORT; port <= LAST_SENSOR_PORT; port++) {
                if (getSensorLSID(event, port) == LSID_CLEAR) {
                    return new PortWrapper(port, false);
                }
            }
            for (int port = FIRST_SENSOR_PORT; port <= LAST_SENSOR_PORT; port++) {
                if (getSensorLSID(event, port) == LSID_NOT_INSTALLED) {
                    return new PortWrapper(port, true);
                }
            }
            return new PortWrapper(-1, true);
        }
    }
}
