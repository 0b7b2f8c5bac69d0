// Stand-in for Google Maps' MapsInitializer (com.google.android.gms:play-services-maps), which no
// registry here serves: the stand-in map needs no setup.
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
