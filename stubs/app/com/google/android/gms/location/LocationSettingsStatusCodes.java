// Stand-in for the fused location provider's LocationSettingsStatusCodes
// (com.google.android.gms:play-services-location, served as 17.0.0 and 21.0.1), which stands here
// because the library hands the work to the Google Play services app, which Robolectric's phone
// lacks; the common codes (RESOLUTION_REQUIRED, ...) come from play-services-basement's
// CommonStatusCodes.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

/** Status codes of a location settings check. */
public final class LocationSettingsStatusCodes extends CommonStatusCodes {
    private LocationSettingsStatusCodes() {
    }
}
