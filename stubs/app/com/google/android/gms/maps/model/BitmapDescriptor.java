// Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms:play-services-maps), which no
// registry here serves: the image of a marker.
package com.google.android.gms.maps.model;

/** A marker image; the stand-in map draws nothing, so it holds no pixels. */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
