// Stand-in for Google Play services' availability check (com.google.android.gms:play-services-base),
// which Robolectric's phone has no Play services for: it answers that they are available.
package com.google.android.gms.common;

import android.content.Context;

import androidx.annotation.NonNull;

/** Play services are always available here. */
public class GoogleApiAvailability extends GoogleApiAvailabilityLight {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    @NonNull
    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    @Override
    public int isGooglePlayServicesAvailable(@NonNull Context context) {
        return ConnectionResult.SUCCESS;
    }
}
