/*
 * Names the two payload offsets of a chunk request; values are read with the base getters.
 */
package com.evrinex.commonble.bluetooth.events;

/**
 * The device's request for one firmware chunk (opcode 2, document type 2), sent after the
 * firmware-available command and after each chunk until the image is applied (opcode 5).
 */
public class EventFirmwareDownload extends AbstractBleEvent {

    public enum CfgFirmwareDownloadOffset {

        FIRMWARE_IMAGE_VERSION(HEADER_LENGTH),

        /**
         * Starts four bytes after the version, so the version field is four bytes wide and fits
         * getAsInt, which reads little-endian.
         */
        REQUESTED_CHUNK_ID(HEADER_LENGTH + 4);

        private final int value;

        CfgFirmwareDownloadOffset(final int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public EventFirmwareDownload(final byte[] rawData) {
        super(rawData);
    }
}
