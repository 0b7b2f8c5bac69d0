/*
 * Builds a log entry request: the report type byte, then the entry number as a short.
 */
package com.evrinex.commonble.bluetooth.commands;

/**
 * Asks for one entry of a log (opcode 41): the report type and the entry number. The device answers
 * with EventSysLog, or a nak.
 */
public class RequestSysLog extends AbstractBleCommand {

    public RequestSysLog(CommandConfig config) {
        super(config);
    }

    @Override
    public byte[] getCommand() {
        return allocateBuffer()
                .put(config.getReportType())
                .putShort(config.getReportEntityCount())
                .array();
    }

    @Override
    public byte getOpCode() {
        return 41;
    }

    @Override
    short getDocumentLength() {
        // 3 is the report type byte plus the two-byte entry number. Each EventSysLog answer gives
        // the number of the last entry, so a whole log is read one request per entry.
        return (short) (HEADER_DOCUMENT_LENGTH + 3);
    }

    @Override
    byte getDocumentType() {
        return DOCUMENT_TYPE_REQUEST;
    }
}
