/*
 * Immutable holder of the values from a device's last health report. It is built either with all
 * six values or empty, where every field stays zero, which is what NULL_HEALTH returns. There are
 * no setters, so a changed report always means a new instance. As a Parcelable it can be passed
 * between Android components. The parcel constructor and writeToParcel must list the fields in the
 * same order: one long, then five ints.
 */
package com.evrinex.enviromonitor.domain.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Last health report of a device (health_data row); lastReportedDate is in seconds, power in mV
 */
public class Health implements Parcelable {

    private long lastReportedDate;
    private int rssi;
    private int cellStrength;
    private int ext;
    private int radioRank;
    private int power;

    /**
     * Leaves every field at its default zero, and NULL_HEALTH depends on that. A device that has
     * not reported therefore looks the same as one that reported zeros.
     */
    public Health() {
    }

    public Health(long lastReportedDate, int rssi, int cellStrength, int ext, int radioRank, int power) {
        this.lastReportedDate = lastReportedDate;
        this.rssi = rssi;
        this.cellStrength = cellStrength;
        this.ext = ext;
        this.radioRank = radioRank;
        this.power = power;
    }

    /**
     * Health of a device that has reported nothing: every value zero.
     */
    public static Health NULL_HEALTH() {
        // Builds a new object on every call, so callers never share or alter one common empty
        // instance.
        return new Health();
    }

    public long getLastReportedDate() {
        return lastReportedDate;
    }

    public int getRssi() {
        return rssi;
    }

    public int getCellStrength() {
        return cellStrength;
    }

    public int getExt() {
        return ext;
    }

    public int getRadioRank() {
        return radioRank;
    }

    public int getPower() {
        return power;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * alone would shift values between fields without any error, for example putting rssi into
     * cellStrength.
     */
    protected Health(Parcel in) {
        lastReportedDate = in.readLong();
        rssi = in.readInt();
        cellStrength = in.readInt();
        ext = in.readInt();
        radioRank = in.readInt();
        power = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(lastReportedDate);
        dest.writeInt(rssi);
        dest.writeInt(cellStrength);
        dest.writeInt(ext);
        dest.writeInt(radioRank);
        dest.writeInt(power);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances; it forwards to the protected
     * parcel constructor.
     */
    public static final Creator<Health> CREATOR = new Creator<Health>() {
        @Override
        public Health createFromParcel(Parcel in) {
            return new Health(in);
        }

        @Override
        public Health[] newArray(int size) {
            return new Health[size];
        }
    };
}
