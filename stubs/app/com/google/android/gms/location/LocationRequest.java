// Stand-in for the fused location provider's LocationRequest
// (com.google.android.gms:play-services-location, served as 17.0.0 and 21.0.1), which stands here
// because the library hands the work to the Google Play services app, which Robolectric's phone
// lacks.
package com.google.android.gms.location;

import androidx.annotation.NonNull;

/**
 * What updates a caller wants. The stand-in's fixes are the ones a run sets, so only the number of
 * updates matters; priority, displacement and intervals are accepted and not kept.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int mNumUpdates = Integer.MAX_VALUE;

    private LocationRequest() {
    }

    @NonNull
    public static LocationRequest create() {
        return new LocationRequest();
    }

    @NonNull
    public LocationRequest setNumUpdates(int numUpdates) {
        if (numUpdates <= 0) {
            throw new IllegalArgumentException("invalid numUpdates: " + numUpdates);
        }
        mNumUpdates = numUpdates;
        return this;
    }

    public int getNumUpdates() {
        return mNumUpdates;
    }

    @NonNull
    public LocationRequest setSmallestDisplacement(float smallestDisplacementMeters) {
        return this;
    }

    @NonNull
    public LocationRequest setPriority(int priority) {
        return this;
    }

    @NonNull
    public LocationRequest setInterval(long millis) {
        return this;
    }

    @NonNull
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
