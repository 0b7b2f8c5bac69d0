/*
 * Narrows the return types of a few RequestBuilder option methods, so a chain started from
 * GlideRequests stays a GlideRequest. Each override calls the superclass and casts the result, so
 * any option not overridden here returns the plain RequestBuilder type and ends the typed chain.
 */
package com.evrinex.enviromonitor.utils.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * A Glide {@link RequestBuilder} whose option calls keep the {@code GlideRequest} type, so they
 * can be chained.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private, so only GlideRequests builds these, starting from the builder that the
     * request manager returned.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> centerCrop() {
        // The cast relies on the superclass returning a builder of this same runtime class. The
        // other overrides rely on the same rule.
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }
}
