/*
 * Builds the snapshot request, whose payload is the one port byte from CommandConfig.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Asks for a snapshot of the sensor on a port, 0 for the device's own health (opcode 69); the
 * device answers with EventSensorSnapshot.
 */
public class RequestSensorSnapshot extends AbstractBleCommand {

    public RequestSensorSnapshot(CommandConfig config) {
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
        return 69;
    }

    @Override
    short getDocumentLength() {
        // One byte for the port; port 0 still sends that byte. A report with opcode 69 is resolved
        // to EventSensorSnapshot.
        return (short) (HEADER_DOCUMENT_LENGTH + 1);
    }

    @Override
    byte getDocumentType() {
        return DOCUMENT_TYPE_REQUEST;
    }
}
