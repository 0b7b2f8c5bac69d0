/*
 * Base for received documents: holds the raw bytes of one complete document and offers typed reads
 * at given offsets, little-endian for shorts and ints. Subclasses add only offset constants and
 * small parsers on top of these reads. Header fields are read on demand each time, never cached.
 */
package com.evrinex.commonble.bluetooth.events;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * One document received from a device. Every document, in both directions, starts with the same
 * header:
 * <pre>
 *  0     document type (1 command, 2 request, 3 report, 9 ack/nak)
 *  1-2   document length, little-endian: the bytes that follow this field
 *  3     opcode
 *  4-7   node id, little-endian
 *  8-11  request id (rrid), little-endian, echoed from the command
 *  12..  payload
 * </pre>
 * Multi-byte values are little-endian unless an offset enum says otherwise.
 */
public abstract class AbstractBleEvent {

    /**
     * Bytes of the common header; the payload starts here.
     */
    public static final int HEADER_LENGTH = 12;

    static final int DOCUMENT_TYPE_OFFSET = 0;
    static final int DOCUMENT_LENGTH_OFFSET = 1;
    static final int OPCODE_OFFSET = 3;

    /**
     * Kept as given, not copied; getAsRawData hands out this same array, so a caller's changes
     * show in every later read.
     */
    private final byte[] rawData;

    protected AbstractBleEvent(final byte[] rawData) {
        this.rawData = rawData;
    }

    public byte[] getAsRawData() {
        return rawData;
    }

    public byte getOpCode() {
        return getAsByte(OPCODE_OFFSET);
    }

    public byte getDocumentType() {
        return getAsByte(DOCUMENT_TYPE_OFFSET);
    }

    /**
     * True when the document carries bytes after the header.
     */
    public boolean hasPayload() {
        // A header-only document of exactly 12 bytes has no payload; a 13th byte is enough to
        // count.
        return rawData.length > HEADER_LENGTH;
    }

    public byte getAsByte(final int offset) {
        return rawData[offset];
    }

    public short getAsShort(final int offset) {
        // Bytes 0x34 0x12 read as 0x1234; an offset too close to the end throws
        // IndexOutOfBoundsException from ByteBuffer.wrap.
        return ByteBuffer.wrap(rawData, offset, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    public int getAsInt(final int offset) {
        return ByteBuffer.wrap(rawData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    public byte[] getAsByteArray(final int from, final int length) {
        // copyOfRange pads with zeros when from + length runs past the end instead of throwing.
        return Arrays.copyOfRange(rawData, from, from + length);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{opcode=" + getOpCode() + ", docType=" + getDocumentType()
                + ", length=" + rawData.length + "}";
    }
}
