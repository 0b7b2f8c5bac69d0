/*
 * Builds the connection status request, a header-only document; its answer comes back later as a
 * separate document for BleEventResolver.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Asks an IP gateway for its internet connection status (opcode 45); the device answers with
 * EventConnectionStatus.
 */
public class RequestConnectionStatus extends AbstractBleCommand {

    public RequestConnectionStatus(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        return allocateBuffer().array();
    }

    @Override
    public byte getOpCode() {
        return 45;
    }

    @Override
    short getDocumentLength() {
        // Nothing is put into the buffer after allocateBuffer, so only the header is counted.
        return HEADER_DOCUMENT_LENGTH;
    }

    @Override
    byte getDocumentType() {
        return DOCUMENT_TYPE_REQUEST;
    }
}
