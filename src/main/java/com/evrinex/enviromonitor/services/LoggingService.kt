/*
 * Sends error and info messages to the server through RequestHelper when a user is logged in, and
 * caches them in local DAO tables when there is no user or a live send gets a null reply. A
 * delivered live message starts a drain: one cached row for the user is read, sent, deleted, and
 * the next row is fetched, until none is left. The isReportingError flag is shared by the error
 * and info paths and lets only one drain run at a time. The user id is read once at construction.
 */
package com.evrinex.enviromonitor.services

import android.util.Log
import com.evrinex.commonble.bluetooth.module.ContextAccessor
import com.evrinex.enviromonitor.api.request.RequestHelper
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.login.preferences.LoginPreferences
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LoggingService {
    private val api: RequestHelper = RequestHelper.getInstance()
    /**
     * Null when the stored id is -1; it is fixed for the life of the instance.
     */
    private val userId: Int?
    private val errorLogDao: ErrorLogDao
    private val infoLogDao: InfoLogDao
    /**
     * Set while a cached row is in flight; the error and info drains both check it.
     */
    private var isReportingError: Boolean
    private val compositeDisposable = CompositeDisposable()

    init {
        val context = ContextAccessor.getContext()
        isReportingError = false
        // -1 means no user is logged in
        userId = LoginPreferences.getUserId(context).let { if (it == -1) null else it }
        errorLogDao = ThisApplication.get()!!.errorLogDatabase.errorLogDao()
        infoLogDao = ThisApplication.get()!!.errorLogDatabase.infoLogDao()
    }

    /**
     * Without a user the message is cached under id -1 rather than sent.
     */
    fun logError(message: String) {
        if (userId == null) {
            storeLog(message)
        } else {
            sendLog(message, userId, null)
        }
    }

    /**
     * errorLog is null for a live message and holds the cached row for a drained one. That choice
     * decides whether success deletes a row and whether failure caches the text.
     */
    private fun sendLog(errorMessage: String, userId: Int?, errorLog: ErrorLog?) {
        val errorMsgBuilder = java.lang.StringBuilder()
                .append(errorMessage)
                .append(if (userId != null) ", user id:$userId" else "")
                .append(" : Android v1.3.6 (569)")
        api.sendError(errorMsgBuilder.toString(),
                {
                    // A non-null reply counts as delivered, and deleteLog then removes the row or,
                    // for a live message, starts the drain. A null reply caches the plain message
                    // text.
                    if (it != null) {
                        deleteLog(errorLog)
                    } else {
                        storeLog(errorMessage)
                    }
                },
                {
                    // Only a live message is cached on failure; a drained row stays in place and
                    // the flag stays set.
                    if (errorLog == null) {
                        isReportingError = false
                        storeLog(errorMessage)
                    }
                })
    }

    /**
     * The guard lets only one drain start. find runs on a computation thread; if it returns null,
     * fromCallable signals an error, which clears the flag and ends the drain.
     */
    private fun sendNext() {
        if (!isReportingError) {
            userId?.let { userId ->
                isReportingError = true
                compositeDisposable.add(Single.fromCallable {
                    errorLogDao.find(userId)
                }
                        .subscribeOn(Schedulers.computation())
                        .subscribe(
                                {
                                    Log.d(TAG, "Found error log in cache")
                                    sendLog(it.message, it.userId, it)
                                },
                                {
                                    /* no error logs in cache */
                                    isReportingError = false
                                }))
            }
        }
    }

    /**
     * The insert runs off the main thread and only the log line runs on it; a missing user is
     * stored as -1.
     */
    private fun storeLog(errorMessage: String?) {
        if (errorMessage == null) {
            return
        }

        compositeDisposable.add(Observable.fromCallable {
            val id = userId ?: -1
            val errorLog = ErrorLog(id, errorMessage, System.currentTimeMillis())
            val logId = errorLogDao.insert(errorLog)
            "Error log cached \"$errorMessage\", log id: $logId"
        }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            Log.d(TAG, it)
                        },
                        {
                            /* error occurred while accessing cache */
                            Log.e(TAG, it.message ?: "No error message")
                        })
        )
    }

    /**
     * A live message (null errorLog) or a row with no id skips deletion and goes straight to
     * sendNext, so a successful live send starts the drain.
     */
    private fun deleteLog(errorLog: ErrorLog?) {
        if (errorLog?.id == null) {
            sendNext()
            return
        }

        compositeDisposable.add(Observable.fromCallable {
            errorLogDao.delete(errorLog.id!!)
            "Error log deleted, log id: ${errorLog.id}"
        }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            Log.d(TAG, it)
                            // Clearing the flag first lets sendNext pass its guard and claim the
                            // next row.
                            isReportingError = false
                            sendNext()
                        },
                        {
                            /* error occurred while accessing cache */
                            Log.e(TAG, it.message ?: "No error message")
                        })
        )
    }

    /**
     * Mirrors logError but uses the info table; it shares the same busy flag.
     */
    fun logInfo(message: String) {
        if (userId == null) {
            storeInfo(message)
        } else {
            sendInfo(message, null)
        }
    }

    /**
     * Unlike sendLog, the text carries no user id.
     */
    private fun sendInfo(infoMessage: String, errorInfo: InfoLog?) {
        val infoMsgBuilder = java.lang.StringBuilder()
                .append(infoMessage)
                .append(" com.evrinex.enviromonitor Android v1.3.6 (569)")
        api.logInfo(infoMsgBuilder.toString(),
                {
                    if (it != null) {
                        deleteInfo(errorInfo)
                    } else {
                        storeInfo(infoMessage)
                    }
                },
                {
                    if (errorInfo == null) {
                        isReportingError = false
                        storeInfo(infoMessage)
                    }
                })
    }

    /**
     * Because it shares the flag with sendNext, a running error drain keeps an info drain from
     * starting, and the reverse.
     */
    private fun sendNextInfo() {
        if (!isReportingError) {
            userId?.let { userId ->
                isReportingError = true
                compositeDisposable.add(Single.fromCallable {
                    infoLogDao.find(userId)
                }
                        .subscribeOn(Schedulers.computation())
                        .subscribe(
                                {
                                    Log.d(TAG, "Found info log in cache")
                                    sendInfo(it.message, it)
                                },
                                {
                                    /* no info logs in cache */
                                    isReportingError = false
                                }))
            }
        }
    }

    private fun storeInfo(infoMessage: String?) {
        if (infoMessage == null) {
            return
        }

        compositeDisposable.add(Observable.fromCallable {
            val id = userId ?: -1
            val infoLog = InfoLog(id, infoMessage, System.currentTimeMillis())
            val logId = infoLogDao.insert(infoLog)
            "Info log cached \"$infoMessage\", log id: $logId"
        }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            Log.d(TAG, it)
                        },
                        {
                            /* error occurred while accessing cache */
                            Log.e(TAG, it.message ?: "No error message")
                        })
        )
    }

    private fun deleteInfo(infoLog: InfoLog?) {
        if (infoLog?.id == null) {
            sendNextInfo()
            return
        }

        compositeDisposable.add(Observable.fromCallable {
            infoLogDao.delete(infoLog.id!!)
            "Info log deleted, log id: ${infoLog.id}"
        }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            Log.d(TAG, it)
                            isReportingError = false
                            sendNextInfo()
                        },
                        {
                            /* error occurred while accessing cache */
                            Log.e(TAG, it.message ?: "No error message")
                        })
        )
    }

    companion object {
        private val TAG = "LoggingService"
    }
}
