/*
 * Keeps the signed-in user's record, login credentials, unit settings and a password salt in one
 * private SharedPreferences file, and hashes passwords with that salt. Each accessor reopens the
 * file through the application instance, and every write uses apply(), so the new value is
 * readable at once while the disk write finishes later. The user record round-trips as Gson JSON,
 * and credentials are stored Base64-encoded and read back as a Basic authorization value. Clearing
 * credentials also blanks the login name and password kept by LoginPreferences.
 */
package com.evrinex.enviromonitor.auth

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import com.evrinex.commonble.bluetooth.module.ContextAccessor
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.domain.user.User
import com.evrinex.login.preferences.LoginPreferences
import com.google.gson.Gson
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import kotlin.jvm.JvmStatic

object AuthManager {
    private const val TAG = "AuthManager"
    private const val CREDENTIALS_PREFERENCES = "credentials_preferences"

    // user values
    private const val SAVED_USER = "user"
    private const val SAVED_USER_CREDENTIALS = "saved_user_credentials"
    private const val SAVED_USER_ID = "saved_user_id"
    private const val SAVED_USER_EMAIL_LANG = "saved_user_email_lang"
    private const val SAVED_USER_ELEV_SETTINGS = "save_user_elev_settings"
    private const val SAVED_USER_WATER_SETTINGS = "save_user_water_settings"
    private const val SAVED_USER_SOIL_MOISTURE = "save_user_soil_moisture"

    // user settings keys
    private const val SETTINGS_KEY_EVELATION = "elev"
    private const val SETTINGS_KEY_WATER = "waterDepth"
    private const val SETTINGS_SOIL_MOISTURE = "soilDepth"

    /**
     * Unit codes shared by the settings getters; the soil-inch code and the feet code are both 1
     * and are told apart only by which key they are stored under.
     */
    const val SOIL_SETTINGS_IN = 1
    const val ELEV_SETTINGS_FT = 1
    const val ELEV_SETTINGS_M = 2
    const val ELEV_SETTINGS_IN = 3
    const val ELEV_SETTINGS_CM = 4

    private const val BASIC_AUTH_PREFIX = "Basic "

    // password hashing values
    private const val SAVED_GENERATED_PASSWORD = "password.generated_password"
    private const val SAVED_PASSWORD_SALT_KEY = "password.password_salt"

    private fun getPreferences(): SharedPreferences {
        return ThisApplication.get()
            .getSharedPreferences(CREDENTIALS_PREFERENCES, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun setOnPreferencesChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        // SharedPreferences holds registered listeners weakly, so the caller must keep its own
        // reference or the callbacks can stop.
        getPreferences().registerOnSharedPreferenceChangeListener(listener)
    }

    fun getUserId(): Int {
        // Returns -1 when no ID has been saved.
        return getPreferences().getInt(SAVED_USER_ID, -1)
    }

    @JvmStatic
    fun setUserId(userId: Int) {
        getPreferences().edit().putInt(SAVED_USER_ID, userId).apply()
    }

    @JvmStatic
    fun getUserEmailLanguage(): String? {
        return getPreferences().getString(SAVED_USER_EMAIL_LANG, "en")
    }

    @JvmStatic
    fun setUserEmailLanguage(lang: String?) {
        getPreferences().edit().putString(SAVED_USER_EMAIL_LANG, lang).apply()
    }

    @JvmStatic
    fun getUserElevSettings(): Int {
        val settings = getPreferences()
        return settings.getInt(SAVED_USER_ELEV_SETTINGS, ELEV_SETTINGS_FT)
    }

    private fun setUserElevSettings(value: Int) {
        getPreferences().edit().putInt(SAVED_USER_ELEV_SETTINGS, value).apply()
    }

    @JvmStatic
    fun getUserWaterSettings(): Int {
        val settings = getPreferences()
        return settings.getInt(SAVED_USER_WATER_SETTINGS, SOIL_SETTINGS_IN)
    }

    private fun setUserWaterSettings(value: Int) {
        getPreferences().edit().putInt(
            SAVED_USER_WATER_SETTINGS,
            value
        ).apply()
    }

    @JvmStatic
    fun getUserSoilMoisture(): Int {
        val settings = getPreferences()
        return settings.getInt(SAVED_USER_SOIL_MOISTURE, SOIL_SETTINGS_IN)
    }

    private fun setUserSoilMoisture(value: Int) {
        getPreferences().edit().putInt(
            SAVED_USER_SOIL_MOISTURE,
            value
        ).apply()
    }

    /**
     * Only the three known keys are read and others are ignored; a value that is null or not a
     * Number falls back to the default, and fractions are truncated. For example, elev 2.9 stores
     * 2 (metres) and waterDepth given as the string 3 stores 1.
     */
    @JvmStatic
    fun updateUserSettings(values: Map<String?, Any?>) {
        for (name in values.keys) {
            if (name == SETTINGS_KEY_EVELATION) {
                var value: Int
                value = try {
                    (values[name] as? Number)?.toInt() ?: ELEV_SETTINGS_FT
                } catch (e: NumberFormatException) {
                    ELEV_SETTINGS_FT
                }
                setUserElevSettings(value)
            } else if (name == SETTINGS_KEY_WATER) {
                var value: Int
                value = try {
                    (values[name] as? Number)?.toInt() ?: SOIL_SETTINGS_IN
                } catch (e: NumberFormatException) {
                    SOIL_SETTINGS_IN
                }
                setUserWaterSettings(value)
            } else if (name == SETTINGS_SOIL_MOISTURE) {
                val value: Int
                value = try {
                    (values[name] as? Number)?.toInt() ?: SOIL_SETTINGS_IN
                } catch (e: NumberFormatException) {
                    SOIL_SETTINGS_IN
                }
                setUserSoilMoisture(value)
            }
        }
    }

    @JvmStatic
    var user: User?
        get() {
            // With nothing saved the default text {} is parsed, so this returns a User with Gson
            // default fields rather than null; a new Gson is built on every call.
            val userValues = getPreferences().getString(SAVED_USER, "{}")
            return Gson().fromJson(userValues, User::class.java)
        }
        set(user) {
            if (user != null) {
                getPreferences()
                    .edit()
                    .putString(SAVED_USER, Gson().toJson(user))
                    .apply()
            } else {
                // Null removes the saved entry, after which the getter again yields an empty User.
                getPreferences()
                    .edit()
                    .remove(SAVED_USER)
                    .apply()
            }
        }

    /**
     * Creates a new item in SharedPreferences representing the user's credentials.
     *
     * @param login    Login of the authenticated user
     * @param password Password of the authenticated user
     */
    @JvmStatic
    fun saveBasicAuth(login: String?, password: String?) {
        // Joins login and password with a colon, and the template renders a null argument as the
        // text null; for example ann and pw give ann:pw, which encodes to YW5uOnB3.
        val loginPassword = "$login:$password"
        try {
            val base64EncodedLoginPassword =
                Base64.encodeToString(loginPassword.toByteArray(charset("UTF-8")), Base64.NO_WRAP)
            getPreferences()
                .edit()
                .putString(SAVED_USER_CREDENTIALS, base64EncodedLoginPassword)
                .apply()
        } catch (throwable: UnsupportedEncodingException) {
            Log.e(TAG, throwable.message, throwable)
        }
    }

    /**
     * With no saved credentials this yields the prefix followed by an empty string.
     */
    @JvmStatic
    val userAuth: String
        get() = BASIC_AUTH_PREFIX + getPreferences().getString(SAVED_USER_CREDENTIALS, "")

    /**
     * Checks the values held by LoginPreferences, not the Base64 string saved here; both login and
     * password must be non-empty.
     */
    fun isUserCredentialsExist(): Boolean {
        val context = ContextAccessor.getContext()
        val login = LoginPreferences.getUserName(context)
        val password = LoginPreferences.getPassword(ContextAccessor.getContext())
        return login.isNotEmpty() && password.isNotEmpty()
    }

    fun clearBasicAuth(context: Context) {
        getPreferences()
            .edit()
            .remove(SAVED_USER_CREDENTIALS)
            .apply()
        LoginPreferences.setUserName(context, "")
        LoginPreferences.setPassword(context, "")
    }

    private fun getSalt(defaultSalt: Long): Long {
        return getPreferences().getLong(SAVED_PASSWORD_SALT_KEY, defaultSalt)
    }

    private fun setSalt(salt: Long) {
        getPreferences().edit().putLong(SAVED_PASSWORD_SALT_KEY, salt).apply()
    }

    @JvmStatic
    fun passwordToHash(password: String?): ByteArray? {
        var result: ByteArray? = null
        if (password != null) {
            try {
                // The salt is appended as lowercase hex text, so password pw with salt 255 is
                // hashed as pwff.
                val saltedPassword = password + getSalt()
                val sha1 = MessageDigest.getInstance("SHA-1").digest(
                    saltedPassword.toByteArray(charset("UTF-8"))
                )
                val md5 = MessageDigest.getInstance("MD5").digest(
                    saltedPassword.toByteArray(charset("UTF-8"))
                )
                // A 20-byte SHA-1 digest followed by a 16-byte MD5 digest gives 36 bytes, which
                // become 72 hex characters and the 72 UTF-8 bytes returned.
                val sha1md5 = ByteArray(sha1.size + md5.size)
                System.arraycopy(sha1, 0, sha1md5, 0, sha1.size)
                System.arraycopy(md5, 0, sha1md5, sha1.size, md5.size)
                result = String(HexEncoding.encode(sha1md5)).toByteArray(charset("UTF-8"))
            } catch (throwable: Exception) {
                // Any failure, including the IllegalStateException from the salt lookup, is logged
                // and leaves the result null, as does a null password.
                Log.e(TAG, throwable.message, throwable)
            }
        }
        return result
    }

    private fun getSalt(): String {
        // Zero marks an unset salt, so one random salt is drawn and stored on first use and reused
        // for every later hash; replacing it changes every hash produced afterwards.
        var salt = getSalt(0)
        if (salt == 0L) {
            try {
                salt = SecureRandom.getInstance("SHA1PRNG").nextLong()
                setSalt(salt)
                Log.v(TAG, "Initialized lock password salt for user: current user")
            } catch (e: NoSuchAlgorithmException) {
                throw IllegalStateException("Couldn't get SecureRandom number", e)
            }
        }
        // Negative salts print as 16 hex digits in two's complement, for example -1 gives
        // ffffffffffffffff; leading zeros are dropped.
        return java.lang.Long.toHexString(salt)
    }

    private object HexEncoding {
        private val HEX_DIGITS = "0123456789abcdef".toCharArray()
        fun encode(data: ByteArray): CharArray {
            return encode(data, 0, data.size)
        }

        fun encode(data: ByteArray, offset: Int): CharArray {
            return encode(data, offset, data.size)
        }

        fun encode(data: ByteArray, offset: Int, len: Int): CharArray {
            // Two characters per byte, high nibble first; masking with 0x0f after the shift
            // cancels sign extension, so byte 0xFF becomes ff and 0x3A becomes 3a.
            val result = CharArray(len * 2)
            for (i in 0 until len) {
                val byteHex = data[offset + i]
                result[i * 2] = HEX_DIGITS[byteHex.toInt() ushr 4 and 0x0f]
                result[i * 2 + 1] = HEX_DIGITS[byteHex.toInt() and 0x0f]
            }
            return result
        }
    }
}
