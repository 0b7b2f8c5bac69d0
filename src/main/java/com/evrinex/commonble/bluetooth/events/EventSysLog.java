/*
 * Names the offsets of a log entry report; the entry's byte count comes from the header's document
 * length.
 */
package com.evrinex.commonble.bluetooth.events;

/**
 * One entry of a retrieved log (opcode 41, document type 3): the report type, the entry number,
 * the number of the last entry, then the entry's bytes up to the end of the document.
 */
public class EventSysLog extends AbstractBleEvent {

    public enum EventSysLogOffset {

        /**
         * The document is 3 plus this field in bytes and the blob starts at 17, so the blob length
         * is the field minus 14; a field of 30 gives 16 blob bytes.
         */
        DOCUMENT_LENGTH(DOCUMENT_LENGTH_OFFSET),

        REPORT_TYPE(HEADER_LENGTH),

        ENTRY_COUNT(HEADER_LENGTH + 1),

        ENTRY_TOTAL(HEADER_LENGTH + 3),

        BLOB_DATA(HEADER_LENGTH + 5);

        private final int value;

        EventSysLogOffset(final int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public EventSysLog(final byte[] rawData) {
        super(rawData);
    }
}
