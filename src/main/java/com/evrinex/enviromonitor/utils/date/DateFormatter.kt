/*
 * Renders a report time both as a date and as the elapsed time measured against the current system
 * clock. calculateTime picks the largest unit that has reached one and truncates the count.
 */
package com.evrinex.enviromonitor.utils.date

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Formats the time of a device's last report and how long ago it was.
 */
object DateFormatter {

    private const val DATE_FORMAT = "MM/dd/yyyy hh:mm a"
    private val TWO_HOURS = TimeUnit.HOURS.toMillis(2)

    /** The day and time, e.g. 03/25/2021 04:30 PM. */
    fun formatDate(date: Date): String = SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(date)

    /** The time since the date, e.g. "5 min ago", "3 h ago" or "2 d ago". */
    fun calculateTime(date: Date): String {
        // A date in the future is clamped to zero and therefore reads 0 min ago.
        val elapsed = (System.currentTimeMillis() - date.time).coerceAtLeast(0)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed)
        val hours = TimeUnit.MILLISECONDS.toHours(elapsed)
        // For example, 90 minutes gives hours 1, so 1 h ago, and 30 hours gives 1 d ago. 59
        // minutes still reads 59 min ago.
        return when {
            hours >= 24 -> "${TimeUnit.MILLISECONDS.toDays(elapsed)} d ago"
            hours >= 1 -> "$hours h ago"
            else -> "$minutes min ago"
        }
    }

    /** Whether the date is more than two hours in the past. */
    fun isMoteThanTwoHours(date: Date): Boolean = System.currentTimeMillis() - date.time > TWO_HOURS
}
