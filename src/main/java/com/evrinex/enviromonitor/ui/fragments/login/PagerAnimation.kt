/*
 * Animates a ViewPager2 to a page by fake-dragging it frame by frame, then snaps to the target so
 * the pager ends exactly on it.
 */
package com.evrinex.enviromonitor.ui.fragments.login

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.viewpager2.widget.ViewPager2

/**
 * Moves [viewPager] to page [item] (clamped to its pages), sliding over [duration] milliseconds by a
 * fake drag; without a laid-out pager, or while another drag runs, it jumps there.
 */
fun setCurrentItem(viewPager: ViewPager2, item: Int, duration: Long) {
    val itemCount = viewPager.adapter?.itemCount ?: 0
    // A pager that is empty or has no adapter has nowhere to go.
    if (itemCount == 0) return
    // Keeps the target inside the pager, e.g. item 7 on a 5-page pager becomes 4 and item -1
    // becomes 0.
    val target = item.coerceIn(0, itemCount - 1)
    // Zero when the pager is not laid out yet (width 0) or is already on the target.
    val distance = viewPager.width * (target - viewPager.currentItem)
    // beginFakeDrag fails while the user is dragging, and in all these cases the pager jumps
    // instead. When it succeeds, the fake drag has already begun here, before the animator starts.
    if (distance == 0 || viewPager.isFakeDragging || !viewPager.beginFakeDrag()) {
        viewPager.setCurrentItem(target, false)
        return
    }
    var dragged = 0
    ValueAnimator.ofInt(0, distance).apply {
        this.duration = duration
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener {
            val value = it.animatedValue as Int
            viewPager.fakeDragBy(-(value - dragged).toFloat())
            dragged = value
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                viewPager.endFakeDrag()
                // Snaps onto the target in case the drag stopped between pages.
                viewPager.setCurrentItem(target, false)
            }
        })
        start()
    }
}
