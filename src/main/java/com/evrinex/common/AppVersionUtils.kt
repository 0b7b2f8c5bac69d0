package com.evrinex.common

import android.content.Context

/**
 * The running app's version.
 */
object AppVersionUtils {

    /** The version name from the manifest, e.g. "1.3.6-PROD". */
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
