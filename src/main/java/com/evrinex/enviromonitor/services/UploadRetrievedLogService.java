/*
 * Takes retrieved device logs one at a time through uploadLog; release is the only other call.
 */
package com.evrinex.enviromonitor.services;

import com.evrinex.enviromonitor.domain.device.RetrievedLog;

/**
 * Sends the logs retrieved from devices to the server.
 */
public interface UploadRetrievedLogService {

    void uploadLog(RetrievedLog log);

    void release();
}
