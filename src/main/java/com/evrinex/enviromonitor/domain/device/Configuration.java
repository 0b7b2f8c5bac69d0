/*
 * Holds one device's named location, radio and transmit settings as plain fields, read through
 * getters. It is built either from a joined database row by EntityFactory's DeviceMapper or from a
 * Parcel; only antennaType can change after construction. Parcelable lets the object travel
 * between Android components, so the Parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.evrinex.enviromonitor.domain.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * User settings of a device (unit_settings row)
 */
public class Configuration implements Parcelable {

    private String name;
    private double latitude;
    private double longitude;
    private double elevation;
    private String antennaType;
    private String txId;
    private int txInterval;
    private int status;
    private int cid;

    public Configuration() {
    }

    /**
     * The argument order matches what DeviceMapper passes, name first and cid last. Swapping any
     * of the three doubles or three ints would still compile, silently mixing values.
     */
    public Configuration(String name, double latitude, double longitude, double elevation, String antennaType, String txId,
        int txInterval, int status, int cid) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.elevation = elevation;
        this.antennaType = antennaType;
        this.txId = txId;
        this.txInterval = txInterval;
        this.status = status;
        this.cid = cid;
    }

    /**
     * Settings of a device that has none stored: empty name, everything else zero or null.
     */
    public static Configuration NULL_CONFIGURATION() {
        Configuration configuration = new Configuration();
        configuration.name = "";
        return configuration;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getElevation() {
        return elevation;
    }

    public String getAntennaType() {
        return antennaType;
    }

    public void setAntennaType(String antennaType) {
        this.antennaType = antennaType;
    }

    public String getTxId() {
        return txId;
    }

    public int getTxInterval() {
        return txInterval;
    }

    public int getStatus() {
        return status;
    }

    public int getCid() {
        return cid;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go in the same
     * position in both, or every later value is read from the wrong slot.
     */
    protected Configuration(Parcel in) {
        name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        elevation = in.readDouble();
        antennaType = in.readString();
        txId = in.readString();
        txInterval = in.readInt();
        status = in.readInt();
        cid = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(elevation);
        dest.writeString(antennaType);
        dest.writeString(txId);
        dest.writeInt(txInterval);
        dest.writeInt(status);
        dest.writeInt(cid);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel in) {
            return new Configuration(in);
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };
}
