/*
 * Builds the sensor list request, a header-only document; BleEventResolver.Utils reads the
 * resulting port table to choose a free port.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Asks a node for its port table (opcode 68); the device answers with EventSensorList.
 */
public class RequestSensorList extends AbstractBleCommand {

    /**
     * Needs no fields of the config beyond what allocateBuffer uses.
     */
    public RequestSensorList(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        return allocateBuffer().array();
    }

    @Override
    public byte getOpCode() {
        return 68;
    }

    @Override
    short getDocumentLength() {
        return HEADER_DOCUMENT_LENGTH;
    }

    @Override
    byte getDocumentType() {
        return DOCUMENT_TYPE_REQUEST;
    }
}
