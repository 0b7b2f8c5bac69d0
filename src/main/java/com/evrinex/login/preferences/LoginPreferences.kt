/*
 * Every accessor opens the same private SharedPreferences file by name and reads or writes one
 * key. Writes use apply, which updates the in-memory copy at once and saves to disk in the
 * background, so a getter called right after sees the new value. String setters accept null;
 * putting null removes the key, which then reads back empty.
 */
package com.evrinex.login.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The signed-in user's credentials and profile, kept in a private preferences file. Strings read
 * empty and the user id reads -1 until they are set.
 */
object LoginPreferences {
    /**
     * The file name; changing it loses every stored value.
     */
    private const val PREFERENCES = "login_preferences"
    private const val KEY_USER_NAME = "user_name"
    private const val KEY_PASSWORD = "password"
    private const val KEY_EMAIL = "email"
    private const val KEY_FIRST_NAME = "first_name"
    private const val KEY_LAST_NAME = "last_name"
    private const val KEY_USER_URL = "user_url"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_HEADER_HEIGHT = "header_height"

    /**
     * getSharedPreferences returns the same instance for a name within a process, so opening it on
     * every call still shares one in-memory copy.
     */
    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    private fun getString(context: Context, key: String): String =
        preferences(context).getString(key, "") ?: ""

    private fun setString(context: Context, key: String, value: String?) {
        preferences(context).edit().putString(key, value).apply()
    }

    fun getUserName(context: Context) = getString(context, KEY_USER_NAME)

    fun setUserName(context: Context, userName: String?) = setString(context, KEY_USER_NAME, userName)

    fun getPassword(context: Context) = getString(context, KEY_PASSWORD)

    fun setPassword(context: Context, password: String?) = setString(context, KEY_PASSWORD, password)

    fun getEmail(context: Context) = getString(context, KEY_EMAIL)

    fun setEmail(context: Context, email: String?) = setString(context, KEY_EMAIL, email)

    fun getFirstName(context: Context) = getString(context, KEY_FIRST_NAME)

    fun setFirstName(context: Context, firstName: String?) = setString(context, KEY_FIRST_NAME, firstName)

    fun getLastName(context: Context) = getString(context, KEY_LAST_NAME)

    fun setLastName(context: Context, lastName: String?) = setString(context, KEY_LAST_NAME, lastName)

    fun getUserUrl(context: Context) = getString(context, KEY_USER_URL)

    fun setUserUrl(context: Context, userUrl: String?) = setString(context, KEY_USER_URL, userUrl)

    fun getUserId(context: Context): Int = preferences(context).getInt(KEY_USER_ID, -1)

    fun setUserId(context: Context, userId: Int) {
        // The id is stored as an int, so it must be read with getInt; reading the key as a string
        // would throw a ClassCastException.
        preferences(context).edit().putInt(KEY_USER_ID, userId).apply()
    }

    /**
     * Height of the login header above the keyboard, in pixels.
     */
    fun setHeaderHeight(context: Context, height: Int) {
        preferences(context).edit().putInt(KEY_HEADER_HEIGHT, height).apply()
    }
}
