package com.evrinex.enviromonitor.ui.fragments.device.connect

/**
 * Byte order helpers for values read from BLE documents.
 */
object ByteUtils {

    /** Swaps the two bytes of a value, e.g. 0x1234 becomes 0x3412. */
    @JvmStatic
    fun reverseBigToLittleEndian(value: Short): Short = java.lang.Short.reverseBytes(value)
}
