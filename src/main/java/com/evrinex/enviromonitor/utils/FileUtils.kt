/*
 * Builds report file paths inside the app's private files directory and copies one file's bytes
 * into another through NIO channels. createLogFile only ensures the reports folder exists and
 * returns the path, so the caller creates and writes the file.
 */
package com.evrinex.enviromonitor.utils

import android.content.Context
import android.util.Log
import com.evrinex.enviromonitor.domain.device.Device
import com.evrinex.enviromonitor.domain.device.RetrievedLog.ReportType
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtils {

    /**
     * The pattern always produces a fixed 15-character timestamp that sorts in time order.
     */
    private val DATE_FORMATTER = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ENGLISH)
    private const val REPORT_FOLDER = "reports"
    private val TAG = FileUtils::class.java.simpleName


    @JvmStatic
    @Throws(IOException::class)
    fun copy(src: File, dst: File) {
        val `in` = FileInputStream(src)
        // Opening the output stream truncates an existing destination, so dst is fully replaced.
        val out = FileOutputStream(dst)
        val inChannel = `in`.channel
        val outChannel = out.channel
        inChannel.transferTo(0, inChannel.size(), outChannel)

        `in`.close()
        out.close()
        Log.v(TAG, "File ${src.absolutePath} copied to ${dst.absolutePath}")
    }

    @JvmStatic
    fun createLogFile(context: Context, reportType: ReportType, device: Device): String {
        val dir = File(context.filesDir.toString() + "/" + REPORT_FOLDER)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // A system id of 42 becomes "000042", and longer ids are left unchanged.
        val systemId = device.systemId.toString().padStart(6, '0')
        val date = DATE_FORMATTER.format(Date())
        // Strips the listed characters, including "/", so a name such as "Unit-1.A" becomes
        // "Unit1A" and cannot add path segments.
        val deviceName = device.configuration.name.replace("[-+.^:,>/]".toRegex(), "")
        val ext = if (reportType == ReportType.REPORT_TYPE_CONFIGURATION_DUMP_BINARY_LOG) ".bin" else ".txt"
        // This gives names of the form "000042-<timestamp>-Unit1A-<report type>.txt".
        val fileName = "${systemId}-${date}-${deviceName}-${reportType.name}${ext}"

        return File(dir.toString() + "/" + fileName).path
    }
}
