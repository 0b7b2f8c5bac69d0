// Stand-in for the fused location provider's LocationCallback
// (com.google.android.gms:play-services-location), which no registry here serves.
package com.google.android.gms.location;

import androidx.annotation.NonNull;

/** Receives location updates. */
public abstract class LocationCallback {
    public void onLocationResult(@NonNull LocationResult result) {
    }
}
