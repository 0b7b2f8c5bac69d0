/*
 * Mutable node form data that is parcelled so it can pass between Android components. All fields
 * are primitives or strings, filled through setters with no checks and written to the parcel in a
 * fixed order. A fresh instance has systemId, coordinates, activationTime and txInterval at zero,
 * and dId, name and note at null.
 */
package com.evrinex.enviromonitor.domain.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Node data entered during install or edit, sent to the backend; activationTime is in seconds
 */
public class WLNode implements Parcelable {

    /**
     * Defaults to 0 until setSystemId is called, so 0 cannot be told apart from an unset system.
     */
    private int systemId;
    private String dId;
    private String name;
    /**
     * Primitive doubles default to 0.0, so unset coordinates look like the point 0,0 rather than
     * like missing values.
     */
    private double latitude;
    private double longitude;
    private String note;
    private long activationTime;
    private int txInterval;

    public WLNode() {
    }

    public int getSystemId() {
        return systemId;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getActivationTime() {
        return activationTime;
    }

    public void setActivationTime(long activationTime) {
        this.activationTime = activationTime;
    }

    public int getTxInterval() {
        return txInterval;
    }

    public void setTxInterval(int txInterval) {
        this.txInterval = txInterval;
    }

    /**
     * Reads must follow writeToParcel's order: an int, two strings, two doubles, a string, a long,
     * then an int. A mismatch shifts values without any error.
     */
    protected WLNode(Parcel in) {
        systemId = in.readInt();
        dId = in.readString();
        name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        note = in.readString();
        activationTime = in.readLong();
        txInterval = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(systemId);
        dest.writeString(dId);
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(note);
        dest.writeLong(activationTime);
        dest.writeInt(txInterval);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The static CREATOR that Parcelable needs; it rebuilds a WLNode through the protected parcel
     * constructor.
     */
    public static final Creator<WLNode> CREATOR = new Creator<WLNode>() {
        @Override
        public WLNode createFromParcel(Parcel in) {
            return new WLNode(in);
        }

        @Override
        public WLNode[] newArray(int size) {
            return new WLNode[size];
        }
    };
}
