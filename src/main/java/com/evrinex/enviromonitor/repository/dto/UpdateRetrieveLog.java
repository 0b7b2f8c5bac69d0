/*
 * Describes a single change to a stored retrieved log and is passed with operation 2020. Only the
 * static factories create instances. Each one fixes the update type and fills just the fields that
 * type uses, leaving the others at their Java defaults.
 */
package com.evrinex.enviromonitor.repository.dto;

import com.evrinex.enviromonitor.domain.device.RetrievedLog;

/**
 * One change to a stored retrieved log. The update type says which value is set:
 * 1 a report file path, 2 the log status, 3 the upload status.
 */
public class UpdateRetrieveLog {

    private final int updateType;
    private final long logId;
    /**
     * Set only by constructUpdateFilePath, together with filePath; it stays null for update types
     * 2 and 3.
     */
    private RetrievedLog.ReportType reportType;
    private String filePath;
    /**
     * Set only by type 2; it is null for the other types.
     */
    private RetrievedLog.LogStatus status;
    /**
     * Set only by type 3. For the other types it reads as zero, so check getUpdateType before
     * trusting this value.
     */
    private int uploadStatus;

    private UpdateRetrieveLog(int updateType, long logId) {
        this.updateType = updateType;
        this.logId = logId;
    }

    public static UpdateRetrieveLog constructUpdateFilePath(long logId, RetrievedLog.ReportType reportType, String filePath) {
        UpdateRetrieveLog update = new UpdateRetrieveLog(1, logId);
        update.reportType = reportType;
        update.filePath = filePath;
        return update;
    }

    public static UpdateRetrieveLog constructUpdateStatus(long logId, RetrievedLog.LogStatus status) {
        UpdateRetrieveLog update = new UpdateRetrieveLog(2, logId);
        update.status = status;
        return update;
    }

    /**
     * Takes a boxed Long that is unboxed when it is passed to the private constructor, so a null
     * logId throws NullPointerException here.
     */
    public static UpdateRetrieveLog constructUpdateUploadStatus(Long logId, int uploadStatus) {
        UpdateRetrieveLog update = new UpdateRetrieveLog(3, logId);
        update.uploadStatus = uploadStatus;
        return update;
    }

    public int getUpdateType() {
        return updateType;
    }

    public long getLogId() {
        return logId;
    }

    public RetrievedLog.ReportType getReportType() {
        return reportType;
    }

    public String getFilePath() {
        return filePath;
    }

    public RetrievedLog.LogStatus getStatus() {
        return status;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }
}
