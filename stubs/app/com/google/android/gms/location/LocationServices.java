// Stand-in for the fused location provider's entry point
// (com.google.android.gms:play-services-location), which no registry here serves.
package com.google.android.gms.location;

import android.app.Activity;

import androidx.annotation.NonNull;

/** Gives the location clients. */
public final class LocationServices {
    private LocationServices() {
    }

    @NonNull
    public static FusedLocationProviderClient getFusedLocationProviderClient(@NonNull Activity activity) {
        return new FusedLocationProviderClient();
    }

    @NonNull
    public static SettingsClient getSettingsClient(@NonNull Activity activity) {
        return new SettingsClient();
    }
}
