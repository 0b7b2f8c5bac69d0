/*
 * Wraps a MapView in a layout that lets the user pick a device position. A draggable pin can be
 * set from code through Settings, placed by long-pressing the map, or dragged, and each placement
 * by the user is reported through OnMarkerPlacedListener. The host must forward its lifecycle
 * calls, which pass straight to the inner MapView once it has been found after inflation. Map
 * setup waits for two events, the asynchronous map and the permission grant, which may arrive in
 * either order. ViewState records the permission result so that whichever event arrives last
 * configures the satellite map and shows any location already stored.
 */
package com.evrinex.enviromonitor.ui.widget.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.List;

public class DeviceMap extends FrameLayout implements MapLifecycleCallback, PermissionCallback {
    /**
     * Zoom level used whenever the camera moves to a location set through Settings.
     */
    public static final int MAX_ZOOM = 19;

    private GoogleMap mMap;
    private MapView mMapView;
    /**
     * The single pin on the map; each position change replaces it rather than adding a second one.
     */
    private Marker mCurrentPosition;

    private SettingsImpl mSettings = new SettingsImpl();

    /**
     * Stays INIT until a permission callback arrives; only INITIALIZED lets onMapReady run setup.
     */
    private ViewState mState = ViewState.INIT;

    private OnMapReadyCallback mMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap map) {
            mMap = map;

            MapsInitializer.initialize(getContext());
            // If permission was granted before the map became ready, setup happens here. Otherwise
            // onPermissionsGranted does it later, when setupMap finds mMap already set.
            switch (mState) {
                case INITIALIZED: {
                    setupMap();
                    break;
                }
            }
        }
    };

    private GoogleMap.OnMapLongClickListener
            mOnMapLongClickListener = new GoogleMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(LatLng point) {
            onMarkerLocationChange(point);
        }
    };

    private GoogleMap.OnMarkerDragListener mOnMarkerDragListener = new GoogleMap.OnMarkerDragListener() {
        @Override
        public void onMarkerDragStart(Marker marker) {
        }

        @Override
        public void onMarkerDrag(Marker marker) {
        }

        @Override
        public void onMarkerDragEnd(Marker marker) {
            // The camera follows the dropped pin before the new position is reported.
            mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            onMarkerLocationChange(marker.getPosition());
        }
    };

    public DeviceMap(@NonNull Context context) {
        this(context, null);
    }

    public DeviceMap(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceMap(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child map view is found only once inflation finishes. Lifecycle calls made before
        // then, or when the layout lacks this id, do nothing.
        mMapView = findViewById(R.id.device_position_map);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mMapView != null) {
            mMapView.onCreate(savedInstanceState);
            // Map retrieval is asynchronous; the result arrives in mMapReadyCallback.
            mMapView.getMapAsync(mMapReadyCallback);
        }
    }

    @Override
    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onStart() {
        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    @Override
    public void onStop() {
        if (mMapView != null) {
            mMapView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        mState = ViewState.INITIALIZED;
        // This does nothing until the map is ready; mMapReadyCallback covers the other ordering.
        setupMap();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // In this state, onMapReady will not configure the map.
        mState = ViewState.REQUIRED_PERMISSION;
    }

    public Settings getSettings() {
        return mSettings;
    }

    private void setupMap() {
        if (mMap != null) {
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            mMap.getUiSettings().setCompassEnabled(false);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
            mMap.getUiSettings().setRotateGesturesEnabled(false);
            mMap.setOnMapLongClickListener(mOnMapLongClickListener);
            mMap.setOnMarkerDragListener(mOnMarkerDragListener);

            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

            // Shows a location that was set through Settings before the map existed, since
            // setLocation cannot draw anything without a map.
            if (mSettings.getLocation() != null) {
                updateMapLocation();
            }
        }

    }

    private void updateMapLocation() {
        if (mMap != null) {
            // Each call re-centers the camera at MAX_ZOOM and swaps the pin for a new one at the
            // stored location.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mSettings.getLocation(), MAX_ZOOM);
            mMap.animateCamera(cameraUpdate);

            if(mCurrentPosition != null) {
                mCurrentPosition.remove();
            }

            mCurrentPosition = mMap.addMarker(new MarkerOptions()
                    .flat(true)
                    .icon(BitmapDescriptorFactory.fromBitmap(createLocationPin()))
                    .anchor(0.5f, 0.5f)
                    .draggable(true)
                    .position(mSettings.getLocation())
            );
        }
    }

    /**
     * Handles placement by the user, from a long press or the end of a drag. Unlike
     * updateMapLocation, it leaves the camera and the stored Settings location unchanged and only
     * informs the listener.
     */
    private void onMarkerLocationChange(LatLng location) {
        if(mCurrentPosition != null) {
            // Clearing the map removes every marker and overlay, not just the pin, before a fresh
            // pin is added.
            mMap.clear();
            mCurrentPosition.remove();
        }

        mCurrentPosition = mMap.addMarker(new MarkerOptions()
                .flat(true)
                .icon(BitmapDescriptorFactory.fromBitmap(createLocationPin()))
                .anchor(0.5f, 0.5f)
                .draggable(true)
                .position(location)
        );

        if(mSettings != null) {
            mSettings.getOnMarkerPlacedListener().onMarkerPlaced(location);
        }
    }

    /**
     * Draws the IconicsDrawable into a bitmap because marker icons take a bitmap descriptor. The
     * bitmap takes the drawable's intrinsic size as set by sizeDp, and ARGB_8888 keeps the area
     * around the pin transparent.
     */
    private Bitmap createLocationPin() {
        Drawable drawable = new IconicsDrawable(ThisApplication.get())
                .icon("mai-mapping")
                .paddingDp(2)
                .sizeDp(48)
                .contourColor(Color.WHITE)
                .contourWidthDp(1)
                .color(ContextCompat.getColor(getContext(), R.color.map_pin_color));

        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );

        canvas.setBitmap(bitmap);
        drawable.draw(canvas);

        return bitmap;
    }

    private class SettingsImpl implements Settings {

        private LatLng mCurrentLocation;
        private OnMarkerPlacedListener mOnMarkerPlacedListener;

        @Override
        public void setLocation(LatLng location) {
            mCurrentLocation = location;
            updateMapLocation();
        }

        @Override
        public void setOnMarkerPlacedListener(OnMarkerPlacedListener onMarkerPlacedListener) {
            mOnMarkerPlacedListener = onMarkerPlacedListener;
        }

        public LatLng getLocation() {
            return mCurrentLocation;
        }

        public OnMarkerPlacedListener getOnMarkerPlacedListener() {
            return mOnMarkerPlacedListener;
        }
    }

    public interface Settings {
        void setLocation(LatLng location);
        void setOnMarkerPlacedListener(OnMarkerPlacedListener onMarkerPlacedListener);
    }

    public interface OnMarkerPlacedListener {
        void onMarkerPlaced(LatLng location);
    }

    private enum ViewState {
        INIT,
        INITIALIZED,
        REQUIRED_PERMISSION
    }
}
