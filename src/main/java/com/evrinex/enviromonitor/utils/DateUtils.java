/*
 * Builds date strings from fixed patterns and creates a new SimpleDateFormat on every call, so no
 * formatter instance is ever shared between callers. Screen dates follow the device locale, while
 * the info format pins Locale.US so its digits stay the same on every device.
 */
package com.evrinex.enviromonitor.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date texts shown on screens and written to device logs.
 */
public class DateUtils {
    private static final String DATE_FORMAT = "MM/dd/yyyy";
    /**
     * hh with a is the 12-hour clock with AM/PM, whereas LOG_INFO_DATE_FORMAT uses HH, the 24-hour
     * clock.
     */
    private static final String LOG_DATA_DATE_FORMAT = "MM/dd/yyyy hh:mm a";
    private static final String LOG_INFO_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The day, e.g. 03/25/2021.
     */
    public static String getFormattedData(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(date);
    }

    /**
     * The day of a time in milliseconds.
     */
    public static String getFormattedData(long millis) {
        return getFormattedData(new Date(millis));
    }

    /**
     * Day and time of a health log, e.g. 03/25/2021 04:30 PM.
     */
    public static DateFormat getLogDataDateFormat() {
        // Returns the formatter itself, so a caller can also parse with it. Each call gives a new
        // instance.
        return new SimpleDateFormat(LOG_DATA_DATE_FORMAT, Locale.getDefault());
    }

    /**
     * Day and time for info messages sent to the log service, e.g. 2021-03-25 16:30:05.
     */
    public static String getLogInfoFormattedData(long millis) {
        return new SimpleDateFormat(LOG_INFO_DATE_FORMAT, Locale.US).format(new Date(millis));
    }

    /**
     * A duration as minutes and seconds, e.g. 125000 ms gives 02:05.
     */
    public static String timeToMin(long millis) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        // Seconds left over after whole minutes: 125000 ms is 2 min and 125 s, so 125 - 120 = 5.
        // Minutes are not capped at 59, so three hours format as 180:00.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minutes);
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
