/*
 * Builds the connection test request, a header-only document with nothing written after
 * allocateBuffer.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Starts an IP gateway's connection test (opcode 46); the device acks each step.
 */
public class RequestConnectionTest extends AbstractBleCommand {

    public RequestConnectionTest(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        return allocateBuffer().array();
    }

    @Override
    public byte getOpCode() {
        return 46;
    }

    @Override
    short getDocumentLength() {
        // With no payload, the document length equals the header length.
        return HEADER_DOCUMENT_LENGTH;
    }

    @Override
    byte getDocumentType() {
        return DOCUMENT_TYPE_REQUEST;
    }
}
