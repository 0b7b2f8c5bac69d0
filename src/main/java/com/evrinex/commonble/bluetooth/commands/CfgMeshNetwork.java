/*
 * Builds a length-prefixed command around the mesh network blob.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Gives a device the mesh network blob (opcode 36), after its length.
 */
public class CfgMeshNetwork extends AbstractBleCommand {

    public CfgMeshNetwork(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        final byte[] blob = bytesOf(config.getMeshNetworkBlob());
        return allocateBuffer()
                .putShort((short) blob.length)
                .put(blob)
                .array();
    }

    @Override
    public byte getOpCode() {
        return 36;
    }

    @Override
    short getDocumentLength() {
        final byte[] blob = bytesOf(config.getMeshNetworkBlob());
        // The length short adds 2: a 40-byte blob gives 9 + 2 + 40 = 51 and a 54-byte document,
        // and an unset blob still sends a zero length.
        return (short) (HEADER_DOCUMENT_LENGTH + 2 + blob.length);
    }

    @Override
    byte getDocumentType() {
        return DOCUMENT_TYPE_COMMAND;
    }
}
