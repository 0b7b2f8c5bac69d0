package com.evrinex.api

/**
 * Reply of the app update check: the newest published version and whether the running version
 * should, or must, be updated.
 */
data class AppVersion(
    val latestVersion: String? = null,
    val updateAvailable: Boolean = false,
    val forceUpdate: Boolean = false
)
