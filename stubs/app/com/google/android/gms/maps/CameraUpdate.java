// Stand-in for Google Maps' CameraUpdate (com.google.android.gms:play-services-maps, served as
// 17.0.0), which stands here because the library hands the work to the Google Play services app,
// which Robolectric's phone lacks: a camera move.
package com.google.android.gms.maps;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

/** Moves the camera to a target, with a new zoom level or keeping the current one. */
public final class CameraUpdate {
    final LatLng target;
    @Nullable
    final Float zoom;

    CameraUpdate(LatLng target, @Nullable Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
