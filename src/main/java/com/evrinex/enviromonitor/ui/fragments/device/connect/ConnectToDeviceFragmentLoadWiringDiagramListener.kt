/*
 * Falls back from the local wiring diagram file to the network image when Glide reports a failed
 * load, reusing the caller's request options. Neither callback consumes its event, so Glide still
 * updates the target itself each time.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.domain.device.SensorInfo
import com.evrinex.enviromonitor.utils.glide.GlideApp

/**
 * Watches the load of a sensor's locally stored wiring diagram into ConnectToDeviceFragment's
 * overflow image: if the file cannot be loaded, the diagram is loaded from its URL with the same
 * options. Glide allows no new load from inside its callback, so that load is posted.
 */
class ConnectToDeviceFragmentLoadWiringDiagramListener(
    private val sensorInfo: SensorInfo,
    private val requestOptions: RequestOptions,
    private val fragment: ConnectToDeviceFragment
) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        val overflow = fragment.mOverflow
        // The fallback request uses the application context, so it belongs to the application's
        // lifecycle rather than to the fragment's.
        overflow.post {
            GlideApp.with(ThisApplication.get())
                .load(sensorInfo.imageUrl)
                .apply(requestOptions)
                .into(overflow)
        }
        // Returning false lets Glide finish its normal failure handling on the target before the
        // posted load replaces the image.
        return false
    }

    /**
     * Returning false lets Glide set the loaded drawable on the overflow image as usual.
     */
    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean = false
}
