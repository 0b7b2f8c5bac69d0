/*
 * Converts dp to pixels with the application's display metrics. For example, 8 dp at density 2.0
 * gives 16 px.
 */
package com.evrinex.enviromonitor.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.evrinex.enviromonitor.application.ThisApplication;

public class UnitUtils {
    public static float dpToPx(float dp){
        DisplayMetrics metrics = ThisApplication.get().getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}
