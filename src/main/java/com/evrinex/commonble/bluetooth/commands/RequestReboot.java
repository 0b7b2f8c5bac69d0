/*
 * Builds the reboot document, a header-only command.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Reboots a device (opcode 35), the last step of a configuration.
 */
public class RequestReboot extends AbstractBleCommand {

    public RequestReboot(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        return allocateBuffer().array();
    }

    @Override
    public byte getOpCode() {
        return 35;
    }

    @Override
    short getDocumentLength() {
        return HEADER_DOCUMENT_LENGTH;
    }

    @Override
    byte getDocumentType() {
        // Unlike the header-only queries, this goes out with the command document type, not the
        // request type.
        return DOCUMENT_TYPE_COMMAND;
    }
}
