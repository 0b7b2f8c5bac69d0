// Stand-in for the fused location provider's LocationSettingsResponse
// (com.google.android.gms:play-services-location), which no registry here serves.
package com.google.android.gms.location;

/** The answer of a settings check that passed. */
public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
