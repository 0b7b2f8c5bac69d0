// Stand-in for the fused location provider's LocationSettingsRequest
// (com.google.android.gms:play-services-location), which no registry here serves.
package com.google.android.gms.location;

import androidx.annotation.NonNull;

/** The requests whose settings a SettingsClient checks; the stand-in's check always passes, so they are not kept. */
public final class LocationSettingsRequest {
    private LocationSettingsRequest() {
    }

    public static final class Builder {
        @NonNull
        public Builder addLocationRequest(@NonNull LocationRequest request) {
            return this;
        }

        @NonNull
        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
