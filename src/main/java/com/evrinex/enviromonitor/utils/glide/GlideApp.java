/*
 * Wraps Glide.with in a new GlideRequests on every call. The private constructor leaves the class
 * usable only through its static method.
 */
package com.evrinex.enviromonitor.utils.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point for image loads, in the shape of Glide's generated API: {@code with} gives the
 * request manager for the context, whose loads are {@link GlideRequest}s.
 */
public final class GlideApp {
    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return new GlideRequests(Glide.with(context));
    }
}
