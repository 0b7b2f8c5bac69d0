/*
 * Formats coordinates with Locale.US, so the decimal separator is a point whatever the device
 * locale is.
 */
package com.evrinex.enviromonitor.utils;

import java.util.Locale;

public class StringUtils {
    /**
     * Coordinates with six decimals, e.g. "45.123456, -122.654321".
     */
    public static String convertLocationToString(double latitude, double longitude) {
        return String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
    }
}
