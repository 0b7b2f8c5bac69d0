/*
 * Chains the top layer's animations by calling back into the fragment each time one ends.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Ends the fade-in of ConnectToDeviceFragment's top layer: it clears itself from the layer's
 * animator and starts the next fade-out, so the layer keeps blinking.
 */
class ConnectToDeviceFragmentAnimateTopLayerListener(
    private val fragment: ConnectToDeviceFragment
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // animate() returns the view's single ViewPropertyAnimator, so a listener left on it would
        // also fire when later animations on the layer end.
        fragment.mTopLayer.animate().setListener(null)
        fragment.animateTopLayer()
    }
}
