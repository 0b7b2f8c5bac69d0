/*
 * showUpdateAppDialog returns quietly when there is no published version or when it isn't newer.
 * Otherwise it builds the dialog, whose update button opens the store page for this package.
 * compareVersions decides the order.
 */
package com.evrinex.versioning

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.evrinex.api.AppVersion
import com.evrinex.common.R

/**
 * Offers the update when the published version is newer than the running one. A forced update
 * leaves no way to dismiss the dialog.
 */
object AppVersionChecker {

    fun showUpdateAppDialog(activity: Activity, appVersion: AppVersion, currentVersion: String, appName: String) {
        val latestVersion = appVersion.latestVersion ?: return
        // Equal or older versions return here: "2.10" against "2.9" compares 10 with 9, so the
        // dialog shows.
        if (compareVersions(latestVersion, currentVersion) <= 0) {
            return
        }
        val builder = AlertDialog.Builder(activity)
            .setTitle(R.string.common_version_update_title)
            .setMessage(activity.getString(R.string.common_version_update_message, appName, latestVersion))
            .setPositiveButton(R.string.common_version_update) { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
            }
            .setCancelable(!appVersion.forceUpdate)
        if (!appVersion.forceUpdate) {
            // A null listener still closes the dialog on click.
            builder.setNegativeButton(R.string.common_version_later, null)
        }
        builder.show()
    }

    /**
     * Compares dotted versions part by part as numbers; a missing or non-numeric part counts as 0.
     */
    private fun compareVersions(first: String, second: String): Int {
        val a = first.split(".")
        val b = second.split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            // A missing part, or one that isn't a whole number ("2-beta", or one beyond Int),
            // counts as 0, so "1.2" equals "1.2.0".
            val difference = (a.getOrNull(i)?.toIntOrNull() ?: 0).compareTo(b.getOrNull(i)?.toIntOrNull() ?: 0)
            if (difference != 0) {
                return difference
            }
        }
        return 0
    }
}
