package com.evrinex.enviromonitor.services

import android.util.Log

import com.evrinex.commonble.bluetooth.module.ContextAccessor
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.auth.AuthManager
import com.evrinex.enviromonitor.domain.device.RetrievedLog
import com.evrinex.enviromonitor.network.Api
import com.evrinex.enviromonitor.repository.dto.UpdateRetrieveLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayDeque

import javax.inject.Inject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 *
 * Uploads logs retrieved from devices to the server,
 * one log of the queue at a time
 *
 */
class UploadRetrievedLogServiceImpl : UploadRetrievedLogService {

    /**
     * The queue's head stays in place while it uploads, so a size of one after adding means no
     * upload is running.
     */
    companion object {
        private const val TAG = "UploadRetrievedLogService"
        // There is at least 1 log in the queue to start processing it
        private const val MIN_QUEUE_SIZE_TO_START = 1
    }

    @Inject
    lateinit var api: Api

    private var currentLog:RetrievedLogWrapper? = null
    private val compositeDisposable = CompositeDisposable()
    /**
     * The head is the log currently uploading. It is removed only when its response arrives.
     */
    private val logs : ArrayDeque<RetrievedLogWrapper> = ArrayDeque()

    init {
        // Injection runs in init, so api is set before any upload can start.
        ThisApplication.getAppComponent(ContextAccessor.getContext())
            .inject(this)
    }

    /**
     *  Upload retrieved log from the device
     *
     *  @param log - log retrieved from the device
     */
    override fun uploadLog(log: RetrievedLog) {
        // If logged in - upload log, if not - clear the queue
        if(isSessionValid()) putToQueue(RetrievedLogWrapper(
            log
        ))
        else logs.clear()
    }

    /**
     * Disposing also cancels any upload still in flight. RxJava disposes anything added after this
     * at once, so later uploads never run.
     */
    override fun release() {
        compositeDisposable.dispose()
    }

    /**
     *  Put retrieved log into upload queue
     *
     *  @param report - retrieved log from corresponding device for further upload to server via API
     */
    private fun putToQueue(report:RetrievedLogWrapper) {
        // If an upload is already running, the new log just waits. It is started after the uploads
        // ahead of it succeed.
        logs.add(report)
        // Queue is not in process, but it is not empty -> start processing
        if (logs.size == MIN_QUEUE_SIZE_TO_START) {
            startUploadLog()
        }
    }

    /**
     * Get the first log from the queue and call upload
     *
    */
    private fun startUploadLog() {
        // peek, not poll: the log must stay at the head during its upload so putToQueue does not
        // start a second one.
        val report = logs.peek()
        currentLog = report
        // currentLog is assigned even when the queue is empty, so it reads null once the queue
        // drains.
        if(report == null) return
        // Upload only when logged in, if not - clear the queue
        if(isSessionValid()) uploadLog(report)
        else logs.clear()
    }

    /**
     *  Upload retrieved log from the device
     * @param log - report retrieved log from the device
     */
    private fun uploadLog(log:RetrievedLogWrapper) {
        val sDid = MultipartBody.Part.createFormData("sDid", log.log.sDid)
        // The id is taken now: the screen's log object is refilled when another log is read.
        val logId = log.log.id

        // Each file part is optional. A null path yields a null part, which is passed to the API
        // as is.
        val standardSystemLof = log.log.standardLogFile?.let { File(it) }
        val standardSystemLofRequestBody = standardSystemLof?.let {
            it.asRequestBody("txt".toMediaTypeOrNull())
        }

        val standardSystemLofFile = standardSystemLof?.let {
            MultipartBody.Part.createFormData(
                "standardSystemLog",
                standardSystemLof.name,
                standardSystemLofRequestBody!!
            )
        }

        val configurationDump = log.log.configurationDumpBinaryFile?.let { File(it) }
        val configurationDumpRequestBody = configurationDump?.let {
            it.asRequestBody("bin".toMediaTypeOrNull())
        }
        val configurationDumpFile = configurationDump?.let {
            MultipartBody.Part.createFormData(
                "configurationDumpLog",
                configurationDump.name,
                configurationDumpRequestBody!!
            )
        }

        val modemStatusLog = log.log.modemStatusFile?.let { File(it) }
        val modemStatusLogRequestBody = modemStatusLog?.let {
            it.asRequestBody("txt".toMediaTypeOrNull())
        }

        val modemStatusFile = modemStatusLog?.let {
            MultipartBody.Part.createFormData(
                "modemStatusLog",
                modemStatusLog.name,
                modemStatusLogRequestBody!!
            )
        }

        // Results are handled on the main thread.
        compositeDisposable.add(api.uploadDeviceLog(
            sDid,
            standardSystemLofFile,
            configurationDumpFile,
            modemStatusFile
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    val error = it.error
                    // Success needs non-null data and no error.
                    if(it.data != null && error == null) {
                        Log.v(TAG, "Retrieved log successfully uploaded.")
                        markUploaded(logId, 1)
                        // Drops the uploaded log, then starts the next one if any remain.
                        logs.poll()
                        startUploadLog()
                    }
                    else {
                        Log.e(TAG, "Retrieved log was not uploaded: ${error?.errorMessage}")
                        // The failed log is dropped without retry; the next one is started.
                        markUploaded(logId, 2)
                        logs.poll()
                        startUploadLog()
                    }
                },
                {
                    markUploaded(logId, 2)
                    logs.poll()
                    startUploadLog()
                }
            )
        )
    }

    /** Stores the upload status (1 sent, 2 failed) that the retrieve log screen shows. */
    private fun markUploaded(logId: Long?, status: Int) {
        ThisApplication.get().dataRepository.updateRetrievedLog(UpdateRetrieveLog.constructUpdateUploadStatus(logId, status))
    }

    /**
     *  Check the session is valid. Session is valid when you are Authenticated.
     *  Session is not valid when you are not authenticated.
     *
     *  @return true when session exists, otherwise - false.
     */
    private fun isSessionValid() = AuthManager.isUserCredentialsExist()

    private class RetrievedLogWrapper(
        var log: RetrievedLog
    )
}
