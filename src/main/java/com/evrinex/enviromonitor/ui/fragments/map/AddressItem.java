/*
 * An immutable value holder that AddressManager passes to its listener.
 */
package com.evrinex.enviromonitor.ui.fragments.map;

/**
 * A place found by the geocoder: its city (or the nearest named locality), ISO country code and
 * coordinates.
 */
public class AddressItem {
    /**
     * May be null when the address has no locality, no admin area and no feature name.
     */
    public final String city;
    public final String countryCode;
    public final double latitude;
    public final double longitude;

    public AddressItem(String city, String countryCode, double latitude, double longitude) {
        this.city = city;
        this.countryCode = countryCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
