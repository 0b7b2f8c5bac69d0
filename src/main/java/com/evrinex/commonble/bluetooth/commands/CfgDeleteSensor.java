/*
 * Builds a command that removes a sensor, from the port and logical sensor id in its config.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Removes the sensor from a port (opcode 72): the port and its logical sensor id.
 */
public class CfgDeleteSensor extends AbstractBleCommand {

    public CfgDeleteSensor(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        return allocateBuffer()
                .put(config.getPort())
                .putInt(config.getLogicalSensorId())
                .array();
    }

    @Override
    public byte getOpCode() {
        return 72;
    }

    @Override
    short getDocumentLength() {
        // One port byte and a four-byte sensor id make 5: 9 + 5 = 14, a 17-byte document.
        return (short) (HEADER_DOCUMENT_LENGTH + 5);
    }

    @Override
    byte getDocumentType() {
        return DOCUMENT_TYPE_COMMAND;
    }
}
