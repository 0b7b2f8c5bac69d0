/*
 * Holds one Context in a static field for the whole process, always stored as the application
 * context of whatever Context is passed in; getContext returns null until setContext is first
 * called.
 */
package com.evrinex.commonble.bluetooth.module;

import android.content.Context;

/**
 * Gives code without a Context of its own the application context; the application sets it first
 * thing on start.
 */
public final class ContextAccessor {

    private static Context context;

    private ContextAccessor() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextAccessor.context = context.getApplicationContext();
    }
}
