/*
 * Mutable gateway form data that is parcelled so it can pass between Android components. sDid is
 * public and can be written directly or through its setter. sSiteTag has a getter but no setter,
 * so it is only filled by the parcel constructor and is otherwise null. Coordinates and txInterval
 * are primitives that default to zero. elevationInM is boxed so it can be left unset.
 */
package com.evrinex.enviromonitor.domain.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gateway data entered during install or edit, sent to the backend and the device
 */
public class WLGateway implements Parcelable {

    public String sDid;
    private String sName;
    private String sSiteTag;
    private String sNotes;
    private double dLat;
    private double dLng;
    /**
     * Null means no elevation was given. It is parcelled with writeValue and readValue so that
     * null survives the round trip instead of turning into 0.0.
     */
    private Double elevationInM;
    private int txInterval;

    public WLGateway() {
    }

    public String getsDid() {
        return sDid;
    }

    public void setsDid(String sDid) {
        this.sDid = sDid;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getsSiteTag() {
        return sSiteTag;
    }

    public String getsNotes() {
        return sNotes;
    }

    public void setsNotes(String sNotes) {
        this.sNotes = sNotes;
    }

    public double getdLat() {
        return dLat;
    }

    public void setdLat(double dLat) {
        this.dLat = dLat;
    }

    public double getdLng() {
        return dLng;
    }

    public void setdLng(double dLng) {
        this.dLng = dLng;
    }

    public Double getElevationInM() {
        return elevationInM;
    }

    public void setElevationInM(Double elevationInM) {
        this.elevationInM = elevationInM;
    }

    public int getTxInterval() {
        return txInterval;
    }

    public void setTxInterval(int txInterval) {
        this.txInterval = txInterval;
    }

    /**
     * Field order here must match writeToParcel exactly: four strings, two doubles, a tagged
     * value, then an int.
     */
    protected WLGateway(Parcel in) {
        sDid = in.readString();
        sName = in.readString();
        sSiteTag = in.readString();
        sNotes = in.readString();
        dLat = in.readDouble();
        dLng = in.readDouble();
        // Returns the Double that was written, or null when none was set.
        elevationInM = (Double) in.readValue(Double.class.getClassLoader());
        txInterval = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sDid);
        dest.writeString(sName);
        dest.writeString(sSiteTag);
        dest.writeString(sNotes);
        dest.writeDouble(dLat);
        dest.writeDouble(dLng);
        // Writes a type tag with the value, which is what lets a null elevation be read back as
        // null.
        dest.writeValue(elevationInM);
        dest.writeInt(txInterval);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The static CREATOR that Parcelable needs; it rebuilds a WLGateway through the protected
     * parcel constructor.
     */
    public static final Creator<WLGateway> CREATOR = new Creator<WLGateway>() {
        @Override
        public WLGateway createFromParcel(Parcel in) {
            return new WLGateway(in);
        }

        @Override
        public WLGateway[] newArray(int size) {
            return new WLGateway[size];
        }
    };
}
