/*
 * Builds the node info request, a header-only document; BleEventResolver turns a report with
 * opcode 1 into EventParamNodeInfo.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Asks a device for its hardware platform and firmware version (opcode 1); the device answers
 * with EventParamNodeInfo.
 */
public class RequestParamNodeInfo extends AbstractBleCommand {

    public RequestParamNodeInfo(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        return allocateBuffer().array();
    }

    @Override
    public byte getOpCode() {
        return 1;
    }

    @Override
    short getDocumentLength() {
        // Nothing follows the header, so the header length is the whole count.
        return HEADER_DOCUMENT_LENGTH;
    }

    @Override
    byte getDocumentType() {
        return DOCUMENT_TYPE_REQUEST;
    }
}
