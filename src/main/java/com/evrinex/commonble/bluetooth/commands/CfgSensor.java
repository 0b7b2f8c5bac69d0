/*
 * Builds the sensor config command from CommandConfig. After the port byte comes a short with the
 * combined length of the sensor config blob and every appended blob, then those bytes in list
 * order. blobLength is used both for that length field and for the document length, which keeps
 * the two in step.
 */
package com.evrinex.commonble.bluetooth.commands;

import java.nio.ByteBuffer;

/**
 * Configures the sensor on a port (opcode 67): the port, then the length and bytes of the sensor
 * config blob followed by the blobs appended to the config (height, ISCN, transmitter id).
 */
public class CfgSensor extends AbstractBleCommand {

    public CfgSensor(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        final ByteBuffer buffer = allocateBuffer()
                .put(config.getPort());
        buffer.putShort((short) blobLength()).put(bytesOf(config.getSensorConfigBlob()));
        if (config.getBlobs() != null) {
            for (CommandConfig.BlobItem item : config.getBlobs()) {
                buffer.put(item.getBlob());
            }
        }
        return buffer.array();
    }

    @Override
    public byte getOpCode() {
        return 67;
    }

    @Override
    short getDocumentLength() {
        // 3 is the port byte plus the two-byte length field; a 20-byte config blob and one 4-byte
        // blob give header + 3 + 24.
        return (short) (HEADER_DOCUMENT_LENGTH + 3 + blobLength());
    }

    @Override
    byte getDocumentType() {
        return DOCUMENT_TYPE_COMMAND;
    }

    private int blobLength() {
        int length = bytesOf(config.getSensorConfigBlob()).length;
        if (config.getBlobs() != null) {
            for (CommandConfig.BlobItem item : config.getBlobs()) {
                // Items are counted by getLength while getCommand writes getBlob, so each item's
                // declared length must equal the size of its blob.
                length += item.getLength();
            }
        }
        return length;
    }
}
