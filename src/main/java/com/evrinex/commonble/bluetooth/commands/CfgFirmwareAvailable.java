/*
 * Builds the firmware offer from four config values written after the header.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Offers a firmware image (opcode 3): hardware platform, version, number of chunks and image size.
 * The device then asks for chunks (EventFirmwareDownload) and reports opcode 5 once applied.
 */
public class CfgFirmwareAvailable extends AbstractBleCommand {

    public CfgFirmwareAvailable(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        return allocateBuffer()
                .put(config.getHardwarePlatform())
                .putInt(config.getAvailableFWVersion())
                .putShort(config.getNumberOfChunk())
                .putInt(config.getTotalImageSize())
                .array();
    }

    @Override
    public byte getOpCode() {
        return 3;
    }

    @Override
    short getDocumentLength() {
        // Platform byte 1, version 4, chunk count 2 and image size 4 make 11: a document length of
        // 20, and 23 bytes in all.
        return (short) (HEADER_DOCUMENT_LENGTH + 11);
    }

    @Override
    byte getDocumentType() {
        return DOCUMENT_TYPE_COMMAND;
    }
}
