/*
 * Builds the node settings command from six fixed-size config values.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Gives a device its own settings (opcode 34): system id, latitude and longitude in millionths of a
 * degree, elevation in metres, transmit interval in minutes and the time it was added.
 */
public class CfgNodeParams extends AbstractBleCommand {

    public CfgNodeParams(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        return allocateBuffer()
                .putInt(config.getSysId())
                .putInt(config.getLatitude())
                .putInt(config.getLongitude())
                .putShort(config.getElevation())
                .putShort(config.getTxInterval())
                .putInt(config.getTimeAdded())
                .array();
    }

    @Override
    public byte getOpCode() {
        return 34;
    }

    @Override
    short getDocumentLength() {
        // System id, latitude, longitude and time added take 4 bytes each, and elevation and
        // interval 2 each, making 20: a document length of 29 and 32 bytes in all. A latitude of
        // -33.5 degrees is sent as -33500000.
        return (short) (HEADER_DOCUMENT_LENGTH + 20);
    }

    @Override
    byte getDocumentType() {
        return DOCUMENT_TYPE_COMMAND;
    }
}
