/*
 * Builds one chunk command, whose length follows the size of the chunk blob.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * One firmware chunk (opcode 2), the answer to the device's EventFirmwareDownload: image version,
 * chunk id and the chunk's bytes after their length.
 */
public class CfgFirmwareChunk extends AbstractBleCommand {

    public CfgFirmwareChunk(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        // A missing chunk blob is sent as an empty one with length 0.
        final byte[] blob = bytesOf(config.getChunkBlob());
        return allocateBuffer()
                .putInt(config.getFirmwareVersion())
                .putInt(config.getChunkId())
                .putShort((short) blob.length)
                .put(blob)
                .array();
    }

    @Override
    public byte getOpCode() {
        return 2;
    }

    @Override
    short getDocumentLength() {
        final byte[] blob = bytesOf(config.getChunkBlob());
        // Version 4, chunk id 4 and length 2 make 10 before the bytes: a 200-byte chunk gives 9 +
        // 10 + 200 = 219, a 222-byte document.
        return (short) (HEADER_DOCUMENT_LENGTH + 10 + blob.length);
    }

    @Override
    byte getDocumentType() {
        return DOCUMENT_TYPE_COMMAND;
    }
}
