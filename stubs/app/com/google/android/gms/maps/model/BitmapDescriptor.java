// Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms:play-services-maps, served as
// 17.0.0), which stands here because the library hands the work to the Google Play services app,
// which Robolectric's phone lacks: the image of a marker.
package com.google.android.gms.maps.model;

/** A marker image; the stand-in map draws nothing, so it holds no pixels. */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
