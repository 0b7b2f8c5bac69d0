/*
 * Mutable holder for a weather station being installed, parcelled between components. It stores
 * the station's did, configId, cfgSettings and port as given through setters. The parcel
 * constructor and writeToParcel use the same order: string, int, string, int. Unset ints default
 * to 0 and strings to null.
 */
package com.evrinex.enviromonitor.domain.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Weather station being installed: its gateway did, catalog config id and settings, and port
 */
public class WLWeatherStation implements Parcelable {

    private String did;
    private int configId;
    private String cfgSettings;
    private int port;

    public WLWeatherStation() {
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public String getCfgSettings() {
        return cfgSettings;
    }

    public void setCfgSettings(String cfgSettings) {
        this.cfgSettings = cfgSettings;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Must read in writeToParcel's order. Swapping the two ints, for example, would silently
     * exchange configId and port.
     */
    protected WLWeatherStation(Parcel in) {
        did = in.readString();
        configId = in.readInt();
        cfgSettings = in.readString();
        port = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(did);
        dest.writeInt(configId);
        dest.writeString(cfgSettings);
        dest.writeInt(port);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The static CREATOR that Parcelable needs; it rebuilds a WLWeatherStation through the
     * protected parcel constructor.
     */
    public static final Creator<WLWeatherStation> CREATOR = new Creator<WLWeatherStation>() {
        @Override
        public WLWeatherStation createFromParcel(Parcel in) {
            return new WLWeatherStation(in);
        }

        @Override
        public WLWeatherStation[] newArray(int size) {
            return new WLWeatherStation[size];
        }
    };
}
