/*
 * Subclasses supply the opcode, document type and length, call allocateBuffer for the 12 header
 * bytes and put their payload in the order the device reads it.
 */
package com.evrinex.commonble.bluetooth.commands;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A document sent to a device, built from a {@link CommandConfig}. It starts with the header that
 * every document has (see AbstractBleEvent): document type, document length (the bytes after the
 * length field), opcode, node id and request id; values are little-endian.
 */
public abstract class AbstractBleCommand {

    /**
     * Header bytes after the length field: opcode, node id and request id.
     */
    static final short HEADER_DOCUMENT_LENGTH = 9;

    static final byte DOCUMENT_TYPE_COMMAND = 1;
    static final byte DOCUMENT_TYPE_REQUEST = 2;

    private static final byte[] NO_BLOB = new byte[0];

    protected final CommandConfig config;

    protected AbstractBleCommand(CommandConfig config) {
        this.config = config;
    }

    /**
     * A buffer of the whole document with the header written; the payload follows.
     */
    protected ByteBuffer allocateBuffer() {
        // Capacity is 3, for the type byte and the length short, plus the document length: 9 + 5
        // gives a 17-byte CfgDeleteSensor. A subclass must put exactly the document length minus 9
        // payload bytes; more throws BufferOverflowException, and fewer leave trailing zeros in
        // array().
        return ByteBuffer.allocate(3 + getDocumentLength())
                .order(ByteOrder.LITTLE_ENDIAN)
                .put(getDocumentType())
                .putShort(getDocumentLength())
                .put(getOpCode())
                .putInt(config.getNodeId())
                .putInt(config.getRrid());
    }

    /**
     * The bytes of a blob, none when it is not set.
     */
    static byte[] bytesOf(CommandConfig.BlobItem blobItem) {
        // A missing blob counts as empty, so a command sends a zero length rather than failing.
        return blobItem == null ? NO_BLOB : blobItem.getBlob();
    }

    public abstract byte[] getCommand();

    public abstract byte getOpCode();

    abstract short getDocumentLength();

    abstract byte getDocumentType();
}
