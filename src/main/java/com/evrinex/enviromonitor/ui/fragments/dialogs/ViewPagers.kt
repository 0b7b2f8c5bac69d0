/*
 * Adds a ViewPager2 overload of setCurrentItem with a chosen animation length, built on the
 * pager's fake-drag API and driven by a ValueAnimator.
 */
package com.evrinex.enviromonitor.ui.fragments.dialogs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.viewpager2.widget.ViewPager2

/**
 * Scrolls the pager to [item] in [duration] milliseconds. Before the pager has a width it jumps
 * there at once.
 */
fun ViewPager2.setCurrentItem(item: Int, duration: Long) {
    if (width == 0) {
        setCurrentItem(item, false)
        return
    }
    // Pixels to scroll, one page width per page: a width of 1080 going from page 1 to page 3 gives
    // 2160. The value is negative when going back.
    val distance = width * (item - currentItem)
    var dragged = 0
    ValueAnimator.ofInt(0, distance).apply {
        addUpdateListener {
            val value = it.animatedValue as Int
            // Each frame drags only the step since the previous frame: values 0, 300 and 700 give
            // drags of -300 and -400. A negative drag moves toward later pages.
            fakeDragBy(-(value - dragged).toFloat())
            dragged = value
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // The fake drag begins and ends with the animation, so every fakeDragBy call falls
                // inside a drag.
                beginFakeDrag()
            }

            override fun onAnimationEnd(animation: Animator) {
                endFakeDrag()
            }
        })
        interpolator = AccelerateDecelerateInterpolator()
        this.duration = duration
        start()
    }
}
