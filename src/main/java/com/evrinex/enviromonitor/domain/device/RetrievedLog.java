/*
 * Mutable record of one log retrieval. It holds the device id, a timestamp, a progress status, an
 * upload status and the paths of three result files. It implements Copy, so an instance already
 * held elsewhere can be overwritten in place from another one instead of being replaced. nullLog
 * builds the placeholder returned when a device has no log, marked by status NONE and a null id.
 */
package com.evrinex.enviromonitor.domain.device;

import com.evrinex.enviromonitor.domain.Copy;

/**
 * Log retrieved from a device over BLE (device_new_log row): the files it was written to, whether
 * the retrieval finished (logStatus) and its upload state (sendStatus 1 sent, 2 failed, 3
 * pending); timestamp is in ms
 */
public class RetrievedLog implements Copy<RetrievedLog> {

    /**
     * Only nullLog sets NONE here. A log built with the plain constructor has a null logStatus
     * until the setter is called, so null checks must cover both cases.
     */
    public enum LogStatus {
        NONE, PENDING, DONE
    }

    /**
     * Report kinds a device can send; id is the report type byte of the BLE retrieve log flow.
     */
    public enum ReportType {
        /**
         * getId returns the byte given in parentheses, not the ordinal. For example,
         * REPORT_TYPE_MODEM_STATUS_LOG has ordinal 3 but getId 4, so code that maps a byte from a
         * device must use getId.
         */
        REPORT_TYPE_STANDARD_SYSTEM_LOG((byte) 1),
        REPORT_TYPE_CONFIGURATION_DUMP_ASCII_LOG((byte) 2),
        REPORT_TYPE_CONFIGURATION_DUMP_BINARY_LOG((byte) 3),
        REPORT_TYPE_MODEM_STATUS_LOG((byte) 4);

        private final byte id;

        ReportType(byte id) {
            this.id = id;
        }

        public byte getId() {
            return id;
        }
    }

    /**
     * A boxed Long so it can be null, as it is in nullLog, for a log that has no stored row.
     */
    private Long id;
    private String sDid;
    private long timestamp;
    private LogStatus logStatus;
    /**
     * Defaults to 0, which is none of the documented values 1, 2 or 3, until setSendStatus is
     * called.
     */
    private int sendStatus;
    private String standardLogFile;
    private String configurationDumpBinaryFile;
    private String modemStatusFile;

    public RetrievedLog() {
    }

    /**
     * The answer when a device has no log: no id and status NONE.
     */
    public static RetrievedLog nullLog() {
        // Apart from logStatus, every field keeps its default: timestamp and sendStatus are 0, and
        // the strings are null.
        RetrievedLog log = new RetrievedLog();
        log.logStatus = LogStatus.NONE;
        return log;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSDid() {
        return sDid;
    }

    public void setSDid(String sDid) {
        this.sDid = sDid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public LogStatus getLogStatus() {
        return logStatus;
    }

    public void setLogStatus(LogStatus logStatus) {
        this.logStatus = logStatus;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getStandardLogFile() {
        return standardLogFile;
    }

    public void setStandardLogFile(String standardLogFile) {
        this.standardLogFile = standardLogFile;
    }

    public String getConfigurationDumpBinaryFile() {
        return configurationDumpBinaryFile;
    }

    public void setConfigurationDumpBinaryFile(String configurationDumpBinaryFile) {
        this.configurationDumpBinaryFile = configurationDumpBinaryFile;
    }

    public String getModemStatusFile() {
        return modemStatusFile;
    }

    public void setModemStatusFile(String modemStatusFile) {
        this.modemStatusFile = modemStatusFile;
    }

    @Override
    public void copy(RetrievedLog from) {
        // Overwrites every field, id included, so afterwards this object carries the identity of
        // the source log. The copy is shallow: strings and enum values are shared, which is
        // harmless because both are immutable. A null source throws NullPointerException on the
        // first read.
        id = from.id;
        sDid = from.sDid;
        timestamp = from.timestamp;
        logStatus = from.logStatus;
        sendStatus = from.sendStatus;
        standardLogFile = from.standardLogFile;
        configurationDumpBinaryFile = from.configurationDumpBinaryFile;
        modemStatusFile = from.modemStatusFile;
    }
}
