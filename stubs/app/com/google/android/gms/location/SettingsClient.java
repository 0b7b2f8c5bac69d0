// Stand-in for the fused location provider's SettingsClient
// (com.google.android.gms:play-services-location, served as 17.0.0 and 21.0.1), which stands here
// because the library hands the work to the Google Play services app, which Robolectric's phone
// lacks: the phone's location settings always satisfy the request.
package com.google.android.gms.location;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Checks location settings. */
public final class SettingsClient {
    SettingsClient() {
    }

    @NonNull
    public Task<LocationSettingsResponse> checkLocationSettings(@NonNull LocationSettingsRequest request) {
        // The task is already complete when it is returned, while the real client completes it
        // later.
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
