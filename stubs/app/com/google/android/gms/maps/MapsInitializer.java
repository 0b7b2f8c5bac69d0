// Stand-in for Google Maps' MapsInitializer (com.google.android.gms:play-services-maps, served as
// 17.0.0), which stands here because the library hands the work to the Google Play services app,
// which Robolectric's phone lacks: the stand-in map needs no setup.
package com.google.android.gms.maps;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;

/** Always succeeds. */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(@NonNull Context context) {
        return ConnectionResult.SUCCESS;
    }
}
