/*
 * Builds the unregister command, whose only payload is the four-byte system id from CommandConfig.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Removes a gateway or node from its system (opcode 39): the system id; the header carries the
 * device's node id.
 */
public class CfgUnregister extends AbstractBleCommand {

    public CfgUnregister(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        return allocateBuffer()
                .putInt(config.getSysId())
                .array();
    }

    @Override
    public byte getOpCode() {
        return 39;
    }

    @Override
    short getDocumentLength() {
        // 4 is the int written by putInt; any change to the payload must change this sum too.
        return (short) (HEADER_DOCUMENT_LENGTH + 4);
    }

    @Override
    byte getDocumentType() {
        return DOCUMENT_TYPE_COMMAND;
    }
}
