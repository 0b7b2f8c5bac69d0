/*
 * Gets the device's current location once and, when asked, its elevation, and reports both to a
 * listener. The first updateCurrentLocation call builds the Play Services clients. Each call then
 * runs permission check → location settings check → last known location, and falls back to a
 * single update request when no last location exists. If the settings need the user to fix them, a
 * resolution dialog is started and requestLocation must be given the activity result to continue.
 * Elevation is read by subscribing to the repository callback stream and then starting a network
 * request; release disposes those subscriptions.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evrinex.enviromonitor.api.response.ElevationModel;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

@SuppressLint("CheckResult")
public class LocationManager {

    private final Activity activity;
    /**
     * Gets one subscription per elevation request and keeps it until release. After dispose, a
     * CompositeDisposable disposes anything added later at once, so elevation stops arriving after
     * release.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private static final String TAG = "LocationManager";
    private FusedLocationProviderClient locationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private OnLocationChangeListener mOnLocationChangeListener;
    /**
     * The permission code is only passed on to requestPermissions; nothing in this class receives
     * that result, so updateCurrentLocation has to be called again after a grant.
     */
    private static final int GPS_PERMISSION_REQUEST = 9003;
    private static final int GPS_SETTINGS_REQUEST = 9004;

    public LocationManager(Activity activity, OnLocationChangeListener listener) {
        this.activity = activity;
        mOnLocationChangeListener = listener;
    }

    /**
     * The first call builds the clients and requests, and setUpLocationClient then runs the
     * permission check itself; later calls reuse them and go straight to the permission check.
     */
    public void updateCurrentLocation(boolean isGetDeviceElevation) {
        if (locationClient == null) {
            setUpLocationClient(isGetDeviceElevation);
        } else {
            checkPermissions(isGetDeviceElevation);
        }
    }

    /**
     * Either fine or coarse permission is enough to continue; permissions are requested only when
     * both are missing.
     */
    private void checkPermissions(boolean isGetDeviceElevation) {
        // Request location permissions if neither fine nor coarse is granted
        if (ContextCompat.checkSelfPermission(activity.getBaseContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity.getBaseContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(activity,
                    GPS_PERMISSION_REQUEST,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            checkLocationSettingsAndGetLastKnownLocation(isGetDeviceElevation);
        }
    }

    /**
     * Works with an Activity or an androidx Fragment as the requester; any other object is
     * silently ignored.
     */
    public static void requestPermissions(Object object, int requestCode, String... permissions) {
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions(((Activity) object), permissions, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(permissions, requestCode);
        }
    }

    public void setOnLocationChangeListener(OnLocationChangeListener listener) {
        mOnLocationChangeListener = listener;
    }

    /**
     * Meant to receive the activity result forwarded after the settings dialog. It continues only
     * when the settings code came back RESULT_OK, and it always passes true, so elevation is
     * fetched no matter what the first call asked.
     */
    void requestLocation(int requestCode, int resultCode) {
        if (requestCode == GPS_SETTINGS_REQUEST && resultCode == Activity.RESULT_OK) {
            getLastKnownLocation(true);
        }
    }

    /**
     * settingsClient is null only before setup. Listeners bound to the activity are removed when
     * it stops, so a result that arrives later is dropped.
     */
    private void checkLocationSettingsAndGetLastKnownLocation(boolean isGetDeviceElevation) {
        if (settingsClient != null) {
            settingsClient.checkLocationSettings(settingsRequest)
                    .addOnSuccessListener(activity, locationSettingsResponse -> getLastKnownLocation(isGetDeviceElevation))
                    .addOnFailureListener(activity, this::onLocationSettingsFailed);
        }
    }

    @SuppressLint("MissingPermission")
    private void getLastKnownLocation(boolean isGetDeviceElevation) {
        locationClient.getLastLocation().addOnCompleteListener(activity, task -> {
            // A failed task is treated the same as a missing location and leads to a fresh update
            // request.
            Location location = task.isSuccessful() ? task.getResult() : null;
            if (location != null) {
                // Location is known, pass it to registered listener
                if (isGetDeviceElevation) {
                    getElevationFromGoogleMaps(location.getLatitude(), location.getLongitude());
                }
                if (mOnLocationChangeListener != null) {
                    mOnLocationChangeListener.onLocationChanged(location);
                }
            } else {
                // Location is not yet known, request updates
                requestLocationUpdate(isGetDeviceElevation);
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void requestLocationUpdate(boolean isGetDeviceElevation) {
        // The request already allows one update, and the callback also removes itself after its
        // first result. An empty location list reaches neither the elevation call nor the
        // listener, but the callback is still removed.
        locationClient.requestLocationUpdates(locationRequest, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult.getLocations().size() > 0) {
                    if (isGetDeviceElevation) {
                        getElevationFromGoogleMaps(locationResult.getLocations().get(0).getLatitude(),
                                locationResult.getLocations().get(0).getLongitude());
                    }
                    if (mOnLocationChangeListener != null) {
                        mOnLocationChangeListener.onLocationChanged(locationResult.getLocations().get(0));
                    }
                }
                locationClient.removeLocationUpdates(this);
            }
        }, activity.getMainLooper());
    }

    private void onLocationSettingsFailed(Exception e) {
        // The cast assumes the settings client failed with an ApiException.
        int statusCode = ((ApiException) e).getStatusCode();
        if (statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            try {
                ResolvableApiException rae = (ResolvableApiException) e;
                // The dialog's outcome returns to the activity under GPS_SETTINGS_REQUEST, which
                // requestLocation checks for.
                rae.startResolutionForResult(activity, GPS_SETTINGS_REQUEST);
            } catch (IntentSender.SendIntentException sie) {
                Log.e(TAG, "Failed to update location settings");
            }
        } else {
            Log.e(TAG, "Failed to update location settings (wrong code)");
        }
    }

    private void setUpLocationClient(boolean isGetDeviceElevation) {
        locationClient = LocationServices.getFusedLocationProviderClient(activity);
        settingsClient = LocationServices.getSettingsClient(activity);

        // Asks for one high-accuracy fix, with a 10 s interval, 5 s fastest interval and 10 m
        // smallest displacement.
        locationRequest = LocationRequest.create()
                .setNumUpdates(1)
                .setSmallestDisplacement(10F)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(DateUtils.SECOND_IN_MILLIS * 10)
                .setFastestInterval(DateUtils.SECOND_IN_MILLIS * 5);

        // Built from the same request, so the settings check covers exactly what
        // requestLocationUpdate will ask for.
        settingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build();
        checkPermissions(isGetDeviceElevation);
    }

    private void getElevationFromGoogleMaps(double latitude, double longitude) {
        // The subscription is made before the network call so that the response is not missed; it
        // filters the shared callback stream for the elevation result.
        compositeDisposable.add(ThisApplication.get().getDataRepository().getCallback()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback -> {
                    // 1036 is the elevation request operation
                    if (callback.getOperationId() == 1036 && callback.getData() != null && !callback.hasError()) {
                        Double elev = ((ElevationModel) callback.getData()).getElevation();
                        if (mOnLocationChangeListener != null && elev != null)
                            mOnLocationChangeListener.onElevationChanged(elev);
                    }
                }));
        // Starts the request whose result reaches the subscription above through the repository
        // callback stream.
        ThisApplication.get().getDataRepository().getNetwork().getElevation(latitude, longitude);
    }

    public void release() {
        compositeDisposable.dispose();
    }

    public interface OnLocationChangeListener {
        void onLocationChanged(Location location);

        void onElevationChanged(double elevation);
    }
}
