/*
 * Fetches firmware chunks through the injected Api for the platforms queued by putToQueue, one
 * request at a time. The ArrayDeque, locked on itself, keeps the platform in flight at its head.
 * Every reply, valid or failed, calls downloadNext, which drops the head and starts the next
 * platform. Valid chunk lists go to the listener, and failures are only logged.
 */
package com.evrinex.enviromonitor.managers

import android.util.Log
import com.evrinex.commonble.bluetooth.module.ContextAccessor
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.domain.firmware.Platform
import com.evrinex.enviromonitor.network.Api
import com.evrinex.enviromonitor.network.validData
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayDeque
import javax.inject.Inject

/**
 * Downloads the firmware chunks of the queued platforms, one platform at a time, and hands each
 * platform's chunk list to the listener.
 */
class FirmwareDownloadManager(private val listener: OnPlatformDownloadListener) {

    companion object {
        private const val TAG = "FirmwareDownloadManager"
    }

    @Inject
    lateinit var api: Api

    private val compositeDisposable = CompositeDisposable()

    /**
     * The head is the platform currently downloading; it is removed when its response arrives.
     */
    private val platforms: ArrayDeque<Platform> = ArrayDeque()

    /**
     * Injection runs at construction, so api is set before the first putToQueue can use it.
     */
    init {
        ThisApplication.getAppComponent(ContextAccessor.getContext())
            .inject(this)
    }

    fun putToQueue(platform: Platform) {
        synchronized(platforms) {
            platforms.add(platform)
            // A size of 1 means the queue was empty and nothing is running. Otherwise the running
            // download starts this platform when it finishes. For A queued then B, A starts at
            // once and B starts after A's reply.
            if (platforms.size == 1) download(platform)
        }
    }

    private fun download(platform: Platform) {
        compositeDisposable.add(api.getFirmware(platform.firmwareVersion)
            .subscribe(
                {
                    if (it.validData()) {
                        listener.onPlatformDownload(platform, it.data!!)
                    } else {
                        Log.e(TAG, "Firmware ${platform.firmwareVersion} was not downloaded: ${it.error?.errorMessage}")
                    }
                    downloadNext()
                },
                {
                    Log.e(TAG, "Firmware ${platform.firmwareVersion} was not downloaded: ${it.message}")
                    downloadNext()
                }))
    }

    private fun downloadNext() {
        synchronized(platforms) {
            platforms.poll()
            platforms.peek()?.let { download(it) }
        }
    }

    interface OnPlatformDownloadListener {
        fun onPlatformDownload(platform: Platform, chunks: List<String>)
    }
}
