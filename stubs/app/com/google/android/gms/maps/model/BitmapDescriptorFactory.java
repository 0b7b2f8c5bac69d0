// Stand-in for Google Maps' BitmapDescriptorFactory (com.google.android.gms:play-services-maps,
// served as 17.0.0), which stands here because the library hands the work to the Google Play
// services app, which Robolectric's phone lacks.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/** Makes marker images. */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * The bitmap is ignored and no MapsInitializer call is needed here, unlike the real factory,
     * which fails before the maps library is initialized.
     */
    @NonNull
    public static BitmapDescriptor fromBitmap(@NonNull Bitmap image) {
        return new BitmapDescriptor();
    }
}
