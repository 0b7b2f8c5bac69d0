/*
 * GONE, unlike INVISIBLE, frees the view's layout space while hidden.
 */
package com.evrinex

import android.view.View

/**
 * Shows the view (VISIBLE) or removes it from the layout (GONE).
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
