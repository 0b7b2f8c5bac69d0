// Stand-in for Google Maps' GoogleMap (com.google.android.gms:play-services-maps, served as
// 17.0.0), which stands here because the library hands the work to the Google Play services app,
// which Robolectric's phone lacks: a map that keeps its markers, camera and map type, and lets a
// run fire the gestures whose listeners the code sets (long click, marker drag).
package com.google.android.gms.maps;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The map of a MapView stand-in. */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float DEFAULT_ZOOM = 2.0f;

    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final Marker.Owner mMarkerOwner = mMarkers::remove;
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), DEFAULT_ZOOM);
    private int mMapType = MAP_TYPE_NORMAL;
    private OnMapLongClickListener mOnMapLongClickListener;
    private OnMarkerDragListener mOnMarkerDragListener;

    GoogleMap() {
    }

    @NonNull
    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public int getMapType() {
        return mMapType;
    }

    /** Moves the camera at once; there is no animation to wait for. */
    public void animateCamera(@NonNull CameraUpdate update) {
        // The zoom is stored as given here, while the real map clamps it to the zoom range it
        // supports.
        mCameraPosition = new CameraPosition(update.target,
                update.zoom != null ? update.zoom : mCameraPosition.zoom);
    }

    @NonNull
    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    @NonNull
    public Marker addMarker(@NonNull MarkerOptions options) {
        Marker marker = new Marker(mMarkerOwner, options);
        mMarkers.add(marker);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        mMarkers.clear();
    }

    /** The markers on the map, oldest first (stand-in only, for a run to look at). */
    @NonNull
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(mMarkers));
    }

    public void setOnMapLongClickListener(@Nullable OnMapLongClickListener listener) {
        mOnMapLongClickListener = listener;
    }

    public void setOnMarkerDragListener(@Nullable OnMarkerDragListener listener) {
        mOnMarkerDragListener = listener;
    }

    /** A long press on the map at the point (stand-in only, fired by a run). */
    public void performLongClick(@NonNull LatLng point) {
        if (mOnMapLongClickListener != null) {
            mOnMapLongClickListener.onMapLongClick(point);
        }
    }

    /**
     * Drags a draggable marker of this map to the point, with the start, drag and end calls that
     * the map makes (stand-in only, fired by a run).
     */
    public void dragMarker(@NonNull Marker marker, @NonNull LatLng point) {
        if (!marker.isDraggable() || !mMarkers.contains(marker)) {
            return;
        }
        if (mOnMarkerDragListener != null) {
            mOnMarkerDragListener.onMarkerDragStart(marker);
        }
        marker.setPosition(point);
        if (mOnMarkerDragListener != null) {
            // onMarkerDrag fires once here, while a real drag fires it again and again as the
            // finger moves.
            mOnMarkerDragListener.onMarkerDrag(marker);
            mOnMarkerDragListener.onMarkerDragEnd(marker);
        }
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(@NonNull LatLng point);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(@NonNull Marker marker);

        void onMarkerDrag(@NonNull Marker marker);

        void onMarkerDragEnd(@NonNull Marker marker);
    }
}
