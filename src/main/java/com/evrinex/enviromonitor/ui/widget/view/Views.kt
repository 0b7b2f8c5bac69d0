/*
 * Visibility helpers that use GONE rather than INVISIBLE, so a hidden view takes up no space.
 */
package com.evrinex.enviromonitor.ui.widget.view

import android.view.View

/**
 * Shows the view (VISIBLE) or removes it from the layout (GONE).
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * The same as [View.setVisible], for callers that pass the view as an argument.
 */
@JvmName("setViewVisible")
fun setVisible(view: View, visible: Boolean) {
    view.setVisible(visible)
}

/**
 * INVISIBLE counts as not visible, just like GONE.
 */
fun View.getVisible(): Boolean = visibility == View.VISIBLE
