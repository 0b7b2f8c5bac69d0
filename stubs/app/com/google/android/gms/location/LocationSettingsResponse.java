// Stand-in for the fused location provider's LocationSettingsResponse
// (com.google.android.gms:play-services-location, served as 17.0.0 and 21.0.1), which stands here
// because the library hands the work to the Google Play services app, which Robolectric's phone
// lacks.
package com.google.android.gms.location;

/** The answer of a settings check that passed. */
public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
