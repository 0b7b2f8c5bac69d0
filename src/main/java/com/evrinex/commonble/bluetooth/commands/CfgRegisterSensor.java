/*
 * Builds the register-sensor command, whose only payload is the port byte taken from CommandConfig
 * and written after the buffer from allocateBuffer.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Registers the sensor configured on a port (opcode 71).
 */
public class CfgRegisterSensor extends AbstractBleCommand {

    public CfgRegisterSensor(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        return allocateBuffer()
                .put(config.getPort())
                .array();
    }

    @Override
    public byte getOpCode() {
        return 71;
    }

    @Override
    short getDocumentLength() {
        // The +1 is the port byte that getCommand puts, so the two must change together.
        return (short) (HEADER_DOCUMENT_LENGTH + 1);
    }

    @Override
    byte getDocumentType() {
        return DOCUMENT_TYPE_COMMAND;
    }
}
