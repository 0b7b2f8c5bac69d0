package com.evrinex.enviromonitor.services

import com.evrinex.enviromonitor.domain.device.RetrievedLog

/**
 * Sends the logs retrieved from devices to the server.
 */
interface UploadRetrievedLogService {

    fun uploadLog(log: RetrievedLog)

    fun release()
}
