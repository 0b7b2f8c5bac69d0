// Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms:play-services-maps, served
// as 17.0.0), which stands here because the library hands the work to the Google Play services app,
// which Robolectric's phone lacks.
package com.google.android.gms.maps;

import androidx.annotation.NonNull;

/** Receives the map of a MapView once it is ready. */
public interface OnMapReadyCallback {
    void onMapReady(@NonNull GoogleMap googleMap);
}
