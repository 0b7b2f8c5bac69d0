// Stand-in for Google Maps' MarkerOptions (com.google.android.gms:play-services-maps, served as
// 17.0.0), which stands here because the library hands the work to the Google Play services app,
// which Robolectric's phone lacks: where a new marker is and how it behaves.
package com.google.android.gms.maps.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Builder of a marker's options, read by GoogleMap.addMarker. The stand-in map draws nothing, so
 * the icon and anchor are accepted and not kept.
 */
public final class MarkerOptions {
    private LatLng mPosition;
    private boolean mDraggable;
    private boolean mFlat;

    @NonNull
    public MarkerOptions position(@NonNull LatLng latLng) {
        mPosition = latLng;
        return this;
    }

    @NonNull
    public MarkerOptions icon(@Nullable BitmapDescriptor iconDescriptor) {
        return this;
    }

    @NonNull
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    @NonNull
    public MarkerOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }

    @NonNull
    public MarkerOptions flat(boolean flat) {
        mFlat = flat;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public boolean isFlat() {
        return mFlat;
    }
}
