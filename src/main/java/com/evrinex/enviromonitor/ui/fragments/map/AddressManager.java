/*
 * Runs blocking Geocoder lookups on RxJava's io scheduler, turns the results into AddressItems and
 * hands them to one AddressListener on the main thread. Each lookup is a one-shot Single added to
 * mDisposables, so destroy cancels all of them at once. The listener is read when a result is
 * delivered, not when the lookup starts, so one set before delivery still receives it.
 */
package com.evrinex.enviromonitor.ui.fragments.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Looks up addresses with the platform Geocoder on a background thread and reports them on the
 * main thread: suggestions for a typed query and the place name of a position.
 */
public class AddressManager {
    /**
     * Upper bound on geocoder matches for a query; the geocoder may return fewer.
     */
    private static final int MAX_SUGGESTIONS = 5;

    private final Geocoder mGeocoder;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Read on the main thread at delivery; when it is null, results are dropped.
     */
    private AddressListener mListener;

    public AddressManager(Context context) {
        mGeocoder = new Geocoder(context, Locale.getDefault());
    }

    public void setLocationListener(AddressListener listener) {
        mListener = listener;
    }

    /**
     * Reports the places matching the query; a failed lookup reports an empty list.
     */
    public void getLocationSuggestions(String query) {
        // Geocoder calls block and may throw, e.g. an IOException when the service cannot be
        // reached. fromCallable routes such throws to the error handler.
        mDisposables.add(Single.fromCallable(() -> toItems(mGeocoder.getFromLocationName(query, MAX_SUGGESTIONS)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    if (mListener != null) {
                        mListener.onAddressListReceived(items);
                    }
                }, throwable -> {
                    if (mListener != null) {
                        // To the listener, an error looks the same as a query with no matches.
                        mListener.onAddressListReceived(Collections.emptyList());
                    }
                }));
    }

    /**
     * Reports the place at the position; nothing is reported when none is found.
     */
    public void getLocationName(double latitude, double longitude) {
        // Asks for a single result. toItems turns a null reply into an empty list, and an empty
        // list is not reported.
        mDisposables.add(Single.fromCallable(() -> toItems(mGeocoder.getFromLocation(latitude, longitude, 1)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    if (mListener != null && !items.isEmpty()) {
                        mListener.onAddressReceived(items.get(0));
                    }
                }, throwable -> {
                }));
    }

    /**
     * Drops pending lookups; no listener call follows.
     */
    public void destroy() {
        // A disposed CompositeDisposable disposes anything added later straight away, so lookups
        // started after destroy never report.
        mDisposables.dispose();
        mListener = null;
    }

    @NonNull
    private static List<AddressItem> toItems(List<Address> addresses) {
        List<AddressItem> items = new ArrayList<>();
        // The geocoder may return null, which is treated as no results.
        if (addresses != null) {
            for (Address address : addresses) {
                items.add(new AddressItem(placeName(address), address.getCountryCode(),
                        address.getLatitude(), address.getLongitude()));
            }
        }
        return items;
    }

    private static String placeName(Address address) {
        // Picks the most specific name first: locality, then sub-admin area, then admin area, then
        // the feature name, which may be null. An address with no locality but a county gives the
        // county.
        if (!TextUtils.isEmpty(address.getLocality())) {
            return address.getLocality();
        }
        if (!TextUtils.isEmpty(address.getSubAdminArea())) {
            return address.getSubAdminArea();
        }
        if (!TextUtils.isEmpty(address.getAdminArea())) {
            return address.getAdminArea();
        }
        return address.getFeatureName();
    }

    public interface AddressListener {
        void onAddressListReceived(List<AddressItem> addressItemList);

        void onAddressReceived(AddressItem addressItem);
    }
}
