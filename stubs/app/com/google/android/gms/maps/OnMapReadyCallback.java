// Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms:play-services-maps), which
// no registry here serves.
package com.google.android.gms.maps;

import androidx.annotation.NonNull;

/** Receives the map of a MapView once it is ready. */
public interface OnMapReadyCallback {
    void onMapReady(@NonNull GoogleMap googleMap);
}
