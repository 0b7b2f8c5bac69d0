/*
 * Moves a shared-user record between Android components as a Parcelable. The write and read sides
 * use the same five-field order, and the id is boxed so that it may be null.
 */
package com.evrinex.enviromonitor.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user with access to a system: id, e-mail, user name, permission level (a Device.Permission
 * name) and whether the system is already shared with them.
 */
public class SharedUser implements Parcelable {

    /**
     * Boxed, so an unknown id stays null rather than 0.
     */
    public Integer iUserId;
    public String sEmail;
    public String sUsername;
    public String sPermissionLevel;
    public boolean shared;

    public SharedUser() {
    }

    protected SharedUser(Parcel in) {
        // Paired with writeValue below, so a null id survives the round trip.
        iUserId = (Integer) in.readValue(Integer.class.getClassLoader());
        sEmail = in.readString();
        sUsername = in.readString();
        sPermissionLevel = in.readString();
        // A written 1 reads back as true and 0 as false.
        shared = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(iUserId);
        dest.writeString(sEmail);
        dest.writeString(sUsername);
        dest.writeString(sPermissionLevel);
        dest.writeByte((byte) (shared ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a SharedUser through the Parcel constructor when the system unparcels it.
     */
    public static final Creator<SharedUser> CREATOR = new Creator<SharedUser>() {
        @Override
        public SharedUser createFromParcel(Parcel in) {
            return new SharedUser(in);
        }

        @Override
        public SharedUser[] newArray(int size) {
            return new SharedUser[size];
        }
    };
}
