/*
 * Stores onboarding flags and a keyboard height in one private preferences file, reached only
 * through companion functions that share a lazily created instance. Each getter returns false or 0
 * when its key has never been written. Setters use apply, which updates the in-memory values at
 * once and writes to disk in the background. ThisApplication.get() must be ready before the first
 * call.
 */
package com.evrinex.enviromonitor.utils

import android.content.Context
import android.content.SharedPreferences
import com.evrinex.enviromonitor.application.ThisApplication

class SharedPreferencesUtils private constructor() {
    /**
     * Opened once, when getInstance first builds the instance.
     */
    private val mPreferences: SharedPreferences =
        ThisApplication.get().getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE)

    companion object {
        private const val SHARED_PREFERENCES = "shared_preferences"
        private const val KEY_INTRO = "intro"
        private const val KEY_WELCOME = "welcome"
        private const val KEY_TUTORIAL_MAIN = "main_tutorial"
        private const val KEY_TUTORIAL_GATEWAY = "gateway_tutorial"
        private const val KEY_KEYBOARD_HEIGHT = "keyboard_height"

        private var instance: SharedPreferencesUtils? = null

        // The outer check avoids locking on every call. The inner check makes sure two threads
        // that both pass the first check still create only one instance.
        private fun getInstance(): SharedPreferencesUtils {
            if (instance == null) {
                synchronized(SharedPreferencesUtils::class.java) {
                    if (instance == null) {
                        instance = SharedPreferencesUtils()
                    }
                }
            }
            return instance!!
        }

        // An absent key counts as not seen, so a fresh install reports false.
        fun isIntroSeen() = getInstance().mPreferences.getBoolean(KEY_INTRO, false)
        // Because apply updates memory immediately, a call to isIntroSeen right after this one
        // already sees the new value.
        fun setIntroSeen(isSeen: Boolean) {  getInstance().mPreferences.edit().putBoolean(KEY_INTRO, isSeen).apply() }

        fun isWelcomeSeen() = getInstance().mPreferences.getBoolean(KEY_WELCOME, false)
        fun setWelcomeSeen(isSeen: Boolean) {  getInstance().mPreferences.edit().putBoolean(KEY_WELCOME, isSeen).apply() }

        fun isTutorialMainSeen() = getInstance().mPreferences.getBoolean(KEY_TUTORIAL_MAIN, false)
        fun setTutorialMainSeen(isSeen: Boolean) {  getInstance().mPreferences.edit().putBoolean(KEY_TUTORIAL_MAIN, isSeen).apply() }

        fun isTutorialGatewaySeen() = getInstance().mPreferences.getBoolean(KEY_TUTORIAL_GATEWAY, false)
        fun setTutorialGatewaySeen(isSeen: Boolean) {  getInstance().mPreferences.edit().putBoolean(KEY_TUTORIAL_GATEWAY, isSeen).apply() }

        @JvmStatic
        fun getKeyboardHeight() = getInstance().mPreferences.getInt(KEY_KEYBOARD_HEIGHT, 0)
        @JvmStatic
        fun setKeyboadHeight(height: Int) {  getInstance().mPreferences.edit().putInt(KEY_KEYBOARD_HEIGHT, height).apply() }
    }
}
