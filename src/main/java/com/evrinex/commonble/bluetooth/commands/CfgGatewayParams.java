/*
 * Builds a length-prefixed command around the gateway config blob.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Gives a device its gateway's config blob (opcode 33), after its length; the header carries the
 * gateway's node id.
 */
public class CfgGatewayParams extends AbstractBleCommand {

    public CfgGatewayParams(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        final byte[] blob = bytesOf(config.getGatewayConfigBlob());
        return allocateBuffer()
                .putShort((short) blob.length)
                .put(blob)
                .array();
    }

    @Override
    public byte getOpCode() {
        return 33;
    }

    @Override
    short getDocumentLength() {
        final byte[] blob = bytesOf(config.getGatewayConfigBlob());
        // Two length bytes plus the blob: an unset blob gives 11 and a 14-byte document that
        // carries length 0. The blob is read again here, so both reads must give the same bytes.
        return (short) (HEADER_DOCUMENT_LENGTH + 2 + blob.length);
    }

    @Override
    byte getDocumentType() {
        return DOCUMENT_TYPE_COMMAND;
    }
}
