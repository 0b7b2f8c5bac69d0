/*
 * Builds the WiFi scan request, a header-only document.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Asks an IP gateway to scan for WiFi networks (opcode 47); the device answers with
 * EventDetectedWiFiList or EventErrorDetectedWiFi.
 */
public class RequestWiFiScan extends AbstractBleCommand {

    public RequestWiFiScan(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        return allocateBuffer().array();
    }

    @Override
    public byte getOpCode() {
        // Both answers share this opcode: a report resolves to EventDetectedWiFiList and an
        // ack/nak document to EventErrorDetectedWiFi.
        return 47;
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
