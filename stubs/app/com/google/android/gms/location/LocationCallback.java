// Stand-in for the fused location provider's LocationCallback
// (com.google.android.gms:play-services-location, served as 17.0.0 and 21.0.1), which stands here
// because the library hands the work to the Google Play services app, which Robolectric's phone
// lacks.
package com.google.android.gms.location;

import androidx.annotation.NonNull;

/** Receives location updates. */
public abstract class LocationCallback {
    public void onLocationResult(@NonNull LocationResult result) {
    }
}
