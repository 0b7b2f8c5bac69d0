/*
 * Holds the values of the sign-up form and turns them into a Parcel and back. writeToParcel writes
 * the six strings and then the newsletter int. The Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.evrinex.enviromonitor.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Values entered step by step in the sign-up flow; newsletter is 1 when the user opted in
 */
public class UserData implements Parcelable {

    public String email;
    public String firstName;
    public String lastName;
    public String username;
    public String password;
    public String confirmPassword;
    public int newsletter;

    public UserData() {
    }

    /**
     * Reads must follow the write order exactly. Swapping two lines on only one side shifts every
     * later value, for example putting the last name into firstName.
     */
    protected UserData(Parcel in) {
        email = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        username = in.readString();
        password = in.readString();
        confirmPassword = in.readString();
        newsletter = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(confirmPassword);
        dest.writeInt(newsletter);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
}
