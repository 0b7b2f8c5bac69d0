// Stand-in for the fused location provider's LocationSettingsStatusCodes
// (com.google.android.gms:play-services-location), which no registry here serves; the common codes
// (RESOLUTION_REQUIRED, ...) come from play-services-basement's CommonStatusCodes.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

/** Status codes of a location settings check. */
public final class LocationSettingsStatusCodes extends CommonStatusCodes {
    private LocationSettingsStatusCodes() {
    }
}
