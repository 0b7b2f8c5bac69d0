/*
 * Parcelable carrier for the login screen's settings, filled through its public vars after the
 * no-argument constructor. writeToParcel and the private parcel constructor must keep the same
 * field order, four strings and then the icon int. A null string read back becomes empty.
 */
package com.evrinex.login.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * What the app tells the login screen: its application id, environment name ("Live" or a test
 * environment), the login server's base URL, the version text shown and the app icon.
 */
class LoginArguments() : Parcelable {
    var applicationId: String = ""
    var environment: String = ""
    var baseUrl: String = ""
    var versionNumber: String = ""
    var appIcon: Int = 0

    private constructor(parcel: Parcel) : this() {
        applicationId = parcel.readString() ?: ""
        environment = parcel.readString() ?: ""
        baseUrl = parcel.readString() ?: ""
        versionNumber = parcel.readString() ?: ""
        appIcon = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(applicationId)
        parcel.writeString(environment)
        parcel.writeString(baseUrl)
        parcel.writeString(versionNumber)
        parcel.writeInt(appIcon)
    }

    override fun describeContents() = 0

    /**
     * The companion is named CREATOR so the class gets the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<LoginArguments> {
        override fun createFromParcel(parcel: Parcel) = LoginArguments(parcel)

        override fun newArray(size: Int) = arrayOfNulls<LoginArguments>(size)
    }
}
