/*
 * Reads the default display's metrics into a fresh DisplayMetrics and returns its width in pixels,
 * without subtracting any decor or insets.
 */
package com.evrinex.enviromonitor.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtils {
    /**
     * The width of the activity's display in pixels.
     */
    public static int getWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
