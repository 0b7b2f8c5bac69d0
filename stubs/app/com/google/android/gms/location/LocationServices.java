// Stand-in for the fused location provider's entry point
// (com.google.android.gms:play-services-location, served as 17.0.0 and 21.0.1), which stands here
// because the library hands the work to the Google Play services app, which Robolectric's phone
// lacks.
package com.google.android.gms.location;

import android.app.Activity;

import androidx.annotation.NonNull;

/** Gives the location clients. */
public final class LocationServices {
    private LocationServices() {
    }

    /**
     * The activity is not used here, unlike the real method, which ties the client to it.
     */
    @NonNull
    public static FusedLocationProviderClient getFusedLocationProviderClient(@NonNull Activity activity) {
        return new FusedLocationProviderClient();
    }

    @NonNull
    public static SettingsClient getSettingsClient(@NonNull Activity activity) {
        return new SettingsClient();
    }
}
