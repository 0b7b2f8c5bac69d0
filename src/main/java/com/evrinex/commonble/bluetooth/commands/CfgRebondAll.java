/*
 * Builds the rebond command from the replaced device's node id and latest install time.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Moves the sensors of a replaced device to this one (opcode 83): the old node id and the old
 * device's latest install time.
 */
public class CfgRebondAll extends AbstractBleCommand {

    public CfgRebondAll(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        return allocateBuffer()
                .putInt(config.getOldNodeId())
                .putInt(config.getOldLatestInstallTime())
                .array();
    }

    @Override
    public byte getOpCode() {
        return 83;
    }

    @Override
    short getDocumentLength() {
        // Two four-byte values make 8: a document length of 17, and 20 bytes in all.
        return (short) (HEADER_DOCUMENT_LENGTH + 8);
    }

    @Override
    byte getDocumentType() {
        return DOCUMENT_TYPE_COMMAND;
    }
}
