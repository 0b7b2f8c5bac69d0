/*
 * Starts every load as a Drawable request by wrapping the manager's builder in a GlideRequest,
 * whatever the source type.
 */
package com.evrinex.enviromonitor.utils.glide;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * Starts drawable loads on a Glide {@link RequestManager}, returned as {@link GlideRequest}s.
 */
public class GlideRequests {
    /**
     * The manager Glide gave for the context passed to GlideApp.with.
     */
    private final RequestManager mRequestManager;

    GlideRequests(@NonNull RequestManager requestManager) {
        mRequestManager = requestManager;
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable String string) {
        // A null source is handed to Glide as is. The three overloads differ only in the model
        // type they pass on.
        return new GlideRequest<>(Drawable.class, mRequestManager.load(string));
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return new GlideRequest<>(Drawable.class, mRequestManager.load(uri));
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable File file) {
        return new GlideRequest<>(Drawable.class, mRequestManager.load(file));
    }
}
