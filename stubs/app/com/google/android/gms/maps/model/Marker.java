// Stand-in for Google Maps' Marker (com.google.android.gms:play-services-maps, served as 17.0.0),
// which stands here because the library hands the work to the Google Play services app, which
// Robolectric's phone lacks: a marker that the map keeps until it is removed.
package com.google.android.gms.maps.model;

import androidx.annotation.NonNull;

/** A marker on a GoogleMap stand-in. */
public final class Marker {
    /** Takes a removed marker off the map that holds it. */
    public interface Owner {
        void onRemove(@NonNull Marker marker);
    }

    private final Owner mOwner;
    private final boolean mDraggable;
    private final boolean mFlat;
    private LatLng mPosition;

    /** Made by GoogleMap.addMarker. */
    public Marker(@NonNull Owner owner, @NonNull MarkerOptions options) {
        mOwner = owner;
        mPosition = options.getPosition();
        mDraggable = options.isDraggable();
        mFlat = options.isFlat();
    }

    @NonNull
    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(@NonNull LatLng latLng) {
        mPosition = latLng;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public boolean isFlat() {
        return mFlat;
    }

    public void remove() {
        mOwner.onRemove(this);
    }
}
