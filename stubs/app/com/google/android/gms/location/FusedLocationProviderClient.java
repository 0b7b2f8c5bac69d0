// Stand-in for the fused location provider's client (com.google.android.gms:play-services-location,
// served as 17.0.0 and 21.0.1), which stands here because the library hands the work to the Google
// Play services app, which Robolectric's phone lacks: it returns the location a run sets with
// setLocation, as the last location and as an update to every registered callback.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The fused location client; all clients share the one location that a run sets. */
public final class FusedLocationProviderClient {
    private static final Object LOCK = new Object();
    private static final Map<LocationCallback, Registration> REGISTRATIONS = new LinkedHashMap<>();
    @Nullable
    private static Location sLocation;

    FusedLocationProviderClient() {
    }

    /**
     * Sets the device's location (stand-in only, called by a run): it becomes the last location,
     * and every registered callback gets it as an update. Null forgets the last location.
     */
    public static void setLocation(@Nullable Location location) {
        List<Registration> registrations;
        synchronized (LOCK) {
            sLocation = location;
            if (location == null) {
                return;
            }
            registrations = new ArrayList<>(REGISTRATIONS.values());
        }
        for (Registration registration : registrations) {
            registration.deliver(location);
        }
    }

    /** The last location set, or null when none is known. */
    @NonNull
    public Task<Location> getLastLocation() {
        synchronized (LOCK) {
            return Tasks.forResult(sLocation);
        }
    }

    /**
     * Registers the callback; a known location is delivered at once (on the looper), later ones as
     * a run sets them, until the request's number of updates is reached or the callback is removed.
     */
    @NonNull
    public Task<Void> requestLocationUpdates(@NonNull LocationRequest request,
                                             @NonNull LocationCallback callback,
                                             @Nullable Looper looper) {
        // Only the request's number of updates is read; its interval and priority are ignored, so
        // updates come only when setLocation is called, unlike the library, which paces them by
        // the request.
        Registration registration = new Registration(callback, request.getNumUpdates(),
                new Handler(looper != null ? looper : Looper.getMainLooper()));
        Location current;
        synchronized (LOCK) {
            REGISTRATIONS.put(callback, registration);
            current = sLocation;
        }
        if (current != null) {
            registration.deliver(current);
        }
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> removeLocationUpdates(@NonNull LocationCallback callback) {
        synchronized (LOCK) {
            REGISTRATIONS.remove(callback);
        }
        return Tasks.forResult(null);
    }

    private static final class Registration {
        private final LocationCallback mCallback;
        private final Handler mHandler;
        private int mRemaining;

        Registration(LocationCallback callback, int numUpdates, Handler handler) {
            mCallback = callback;
            mRemaining = numUpdates;
            mHandler = handler;
        }

        void deliver(Location location) {
            synchronized (LOCK) {
                if (REGISTRATIONS.get(mCallback) != this || mRemaining <= 0) {
                    return;
                }
                mRemaining--;
                if (mRemaining == 0) {
                    REGISTRATIONS.remove(mCallback);
                }
            }
            LocationResult result = LocationResult.create(Collections.singletonList(new Location(location)));
            mHandler.post(() -> mCallback.onLocationResult(result));
        }
    }
}
