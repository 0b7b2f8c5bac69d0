/*
 * Holds a gateway record in public fields and carries it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor walk the fields in one fixed order, and
 * CREATOR ties the two together when the system rebuilds the object. The nullable elevation
 * travels through writeValue and readValue, and the boolean travels as a single byte.
 */
package com.evrinex.enviromonitor.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gateway as the server returns it after activation (completeCart) or replacement: its key
 * (gatewayLID), system, settings, the configuration blobs for the device and the activation time
 * in seconds.
 */
public class Gateway implements Parcelable {

    public String gatewayLID;
    public long sActivationTimestamp;
    public String meshNetworkBlob;
    public String gatewayConfigBlob;
    public String secureGatewayConfigBlob;
    public int iSystemId;
    public int iCountryId;
    public String sDid;
    public String sName;
    public int gatewayTxInterval;
    public int txInterval;
    public double dLat;
    public double dLng;
    public Double elevationInM;
    public String antennaType;
    public boolean bSiteSurvey;

    public Gateway() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel has no field
     * names, so a field added on one side only would shift every later read.
     */
    protected Gateway(Parcel in) {
        gatewayLID = in.readString();
        sActivationTimestamp = in.readLong();
        meshNetworkBlob = in.readString();
        gatewayConfigBlob = in.readString();
        secureGatewayConfigBlob = in.readString();
        iSystemId = in.readInt();
        iCountryId = in.readInt();
        sDid = in.readString();
        sName = in.readString();
        gatewayTxInterval = in.readInt();
        txInterval = in.readInt();
        dLat = in.readDouble();
        dLng = in.readDouble();
        // readValue pairs with writeValue, which records a type tag, so a null elevation comes
        // back as null rather than 0.0.
        elevationInM = (Double) in.readValue(Double.class.getClassLoader());
        antennaType = in.readString();
        // A written 1 reads back as true and 0 as false; any non-zero byte counts as true.
        bSiteSurvey = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gatewayLID);
        dest.writeLong(sActivationTimestamp);
        dest.writeString(meshNetworkBlob);
        dest.writeString(gatewayConfigBlob);
        dest.writeString(secureGatewayConfigBlob);
        dest.writeInt(iSystemId);
        dest.writeInt(iCountryId);
        dest.writeString(sDid);
        dest.writeString(sName);
        dest.writeInt(gatewayTxInterval);
        dest.writeInt(txInterval);
        dest.writeDouble(dLat);
        dest.writeDouble(dLng);
        dest.writeValue(elevationInM);
        dest.writeString(antennaType);
        dest.writeByte((byte) (bSiteSurvey ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the Parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR. The system calls createFromParcel to rebuild a
     * Gateway and newArray to make typed arrays.
     */
    public static final Creator<Gateway> CREATOR = new Creator<Gateway>() {
        @Override
        public Gateway createFromParcel(Parcel in) {
            return new Gateway(in);
        }

        @Override
        public Gateway[] newArray(int size) {
            return new Gateway[size];
        }
    };
}
