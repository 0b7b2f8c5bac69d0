/*
 * Blinks an image by animating its alpha property from 1 to 0 and back without end.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.widget.ImageView

/**
 * The blinking overlay of the IP gateway install screens.
 */
object AlphaAnimator {

    private const val BLINK_DURATION_MS = 500L

    /**
     * Starts fading the image out and in again, over and over, until the returned animator is
     * cancelled.
     */
    @JvmStatic
    fun setupImageViewBlinkAnimation(imageView: ImageView): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f)
        animator.duration = BLINK_DURATION_MS
        animator.repeatCount = ValueAnimator.INFINITE
        // REVERSE makes every other pass run from 0 to 1, so one full blink takes two 500 ms
        // passes, one second.
        animator.repeatMode = ValueAnimator.REVERSE
        animator.start()
        return animator
    }
}
