/*
 * Mutable holder of one health snapshot. It pairs the serialised health data string with the time
 * it was last viewed, fills both through setters, and parcels them as a string followed by a long.
 */
package com.evrinex.enviromonitor.domain.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Health snapshot of a device (device_log table); healthData is the serialised event, lastViewed
 * is in ms
 */
public class HealthLog implements Parcelable {

    private String healthData;
    private long lastViewed;

    public HealthLog() {
    }

    public String getHealthData() {
        return healthData;
    }

    public void setHealthData(String healthData) {
        this.healthData = healthData;
    }

    public long getLastViewed() {
        return lastViewed;
    }

    public void setLastViewed(long lastViewed) {
        this.lastViewed = lastViewed;
    }

    /**
     * Must read in the same order writeToParcel writes: healthData first, then lastViewed. A null
     * healthData goes through writeString and readString and comes back as null.
     */
    protected HealthLog(Parcel in) {
        healthData = in.readString();
        lastViewed = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(healthData);
        dest.writeLong(lastViewed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The static CREATOR that Parcelable needs; it rebuilds a HealthLog through the protected
     * parcel constructor.
     */
    public static final Creator<HealthLog> CREATOR = new Creator<HealthLog>() {
        @Override
        public HealthLog createFromParcel(Parcel in) {
            return new HealthLog(in);
        }

        @Override
        public HealthLog[] newArray(int size) {
            return new HealthLog[size];
        }
    };
}
