/*
 * Builds the mesh validation request; it carries no parameters, so the document is only the
 * header.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Asks a device to check the mesh network it was given (opcode 82).
 */
public class RequestMeshValidation extends AbstractBleCommand {

    public RequestMeshValidation(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        return allocateBuffer().array();
    }

    @Override
    public byte getOpCode() {
        return 82;
    }

    @Override
    short getDocumentLength() {
        return HEADER_DOCUMENT_LENGTH;
    }

    @Override
    byte getDocumentType() {
        // Sent as a request, like the other header-only queries here.
        return DOCUMENT_TYPE_REQUEST;
    }
}
