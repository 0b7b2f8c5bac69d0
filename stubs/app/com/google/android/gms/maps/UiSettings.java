// Stand-in for Google Maps' UiSettings (com.google.android.gms:play-services-maps, served as
// 17.0.0), which stands here because the library hands the work to the Google Play services app,
// which Robolectric's phone lacks: the stand-in map draws no controls, so the settings change
// nothing.
package com.google.android.gms.maps;

/** The map's on-screen controls and gestures. */
public final class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
