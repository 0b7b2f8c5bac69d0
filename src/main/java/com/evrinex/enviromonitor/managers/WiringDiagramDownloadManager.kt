/*
 * Fetches wiring diagram images over HTTP into the app files directory, one download at a time on
 * a single-thread executor. addToQueue skips an image whose file exists or whose name is already
 * in the shared queued set. Each task removes its name when it ends, whether it succeeded or not,
 * so a failed image is tried again on a later call. The instance is a lazily built singleton that
 * release() clears.
 */
package com.evrinex.enviromonitor.managers

import android.text.TextUtils
import android.util.Log
import com.evrinex.enviromonitor.Environment
import com.evrinex.enviromonitor.application.ThisApplication
import okhttp3.Request
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Downloads the wiring diagram images of the sensors into the app files directory, one at a time,
 * under the last path part of their URL; the wiring diagram screen reads them from there.
 */
class WiringDiagramDownloadManager private constructor() {

    private val client = Environment.getHttpClient().build()
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val queued = HashSet<String>()

    /**
     * Queues the download unless the image is already stored or queued.
     */
    fun addToQueue(url: String?) {
        if (TextUtils.isEmpty(url)) return
        val file = File(ThisApplication.get().filesDir, File(url!!).name)
        synchronized(queued) {
            if (file.exists() || !queued.add(file.name)) return
        }
        executor.execute {
            try {
                download(url, file)
            } catch (e: Exception) {
                Log.e(TAG, "Wiring diagram $url was not downloaded: ${e.message}")
            } finally {
                synchronized(queued) { queued.remove(file.name) }
            }
        }
    }

    private fun download(url: String, file: File) {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code}")
            // Written under a temporary name, so the screen never reads a half-written image.
            val temp = File(file.parentFile, file.name + ".part")
            temp.outputStream().use { response.body!!.byteStream().copyTo(it) }
            // If the rename fails, the partial file is deleted and the image stays missing until a
            // later addToQueue.
            if (!temp.renameTo(file)) temp.delete()
        }
    }

    /**
     * Drops the downloads not yet started; the next getInstance() builds a new manager.
     */
    fun release() {
        executor.shutdownNow()
        synchronized(WiringDiagramDownloadManager::class.java) {
            // Clears the singleton only while it is still this manager, so releasing a stale
            // instance cannot drop a newer one.
            if (instance === this) instance = null
        }
    }

    companion object {
        private const val TAG = "WiringDiagramDownload"

        @Volatile
        private var instance: WiringDiagramDownloadManager? = null

        @JvmStatic
        fun getInstance(): WiringDiagramDownloadManager =
            instance ?: synchronized(WiringDiagramDownloadManager::class.java) {
                instance ?: WiringDiagramDownloadManager().also { instance = it }
            }
    }
}
