/*
 * Builds a request with no payload: the buffer from allocateBuffer is returned as is, and the
 * document length is just the header length.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Asks a device for its system parameters (opcode 6); the device answers with EventCfgSysparams,
 * or with a nak when it has no replace support.
 */
public class RequestCfgSysparams extends AbstractBleCommand {

    public RequestCfgSysparams(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        return allocateBuffer().array();
    }

    @Override
    public byte getOpCode() {
        return 6;
    }

    @Override
    short getDocumentLength() {
        // No bytes follow the header, so nothing is added to the length.
        return HEADER_DOCUMENT_LENGTH;
    }

    @Override
    byte getDocumentType() {
        return DOCUMENT_TYPE_REQUEST;
    }
}
