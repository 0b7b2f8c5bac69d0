// Stand-in for Google Maps' CameraPosition (com.google.android.gms:play-services-maps, served as
// 17.0.0), which stands here because the library hands the work to the Google Play services app,
// which Robolectric's phone lacks: where the map looks.
package com.google.android.gms.maps.model;

import androidx.annotation.NonNull;

/** The camera's target and zoom level. */
public final class CameraPosition {
    @NonNull
    public final LatLng target;
    public final float zoom;

    public CameraPosition(@NonNull LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
