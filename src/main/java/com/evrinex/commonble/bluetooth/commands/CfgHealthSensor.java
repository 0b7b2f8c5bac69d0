/*
 * Builds the health sensor command: a platform byte, then the length-prefixed config blob.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Configures a node's health sensor (opcode 70): the hardware platform, then the length and bytes
 * of the health sensor config blob.
 */
public class CfgHealthSensor extends AbstractBleCommand {

    public CfgHealthSensor(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        final byte[] blob = bytesOf(config.getHealthSensorConfigBlob());
        return allocateBuffer()
                .put(config.getHardwarePlatform())
                .putShort((short) blob.length)
                .put(blob)
                .array();
    }

    @Override
    public byte getOpCode() {
        return 70;
    }

    @Override
    short getDocumentLength() {
        final byte[] blob = bytesOf(config.getHealthSensorConfigBlob());
        // Platform 1 and length 2 make 3 before the blob: a 16-byte blob gives 9 + 3 + 16 = 28, a
        // 31-byte document.
        return (short) (HEADER_DOCUMENT_LENGTH + 3 + blob.length);
    }

    @Override
    byte getDocumentType() {
        return DOCUMENT_TYPE_COMMAND;
    }
}
