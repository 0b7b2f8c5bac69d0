package com.evrinex.enviromonitor.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

/**
 * Pads the bottom of contentView by the height the soft keyboard covers, so the content stays
 * above it.
 */
class KeyboardUtil(act: Activity, private val contentView: View) {
    private val decorView: View
    lateinit var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    init {
        this.decorView = act.window.decorView

        // Create the global layout listener instance
        onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            // get the current visible rectangle of the window
            val r = Rect()
            decorView.getWindowVisibleDisplayFrame(r)

            // get the screen height of the window
            val height = decorView.context.resources.displayMetrics.heightPixels

            // compute the difference height between the screen height and current visible height
            val diff = height - r.bottom

            // decide keyboard is shown or not by height difference
            // at the same time, update the content view bottom padding with the different height
            if (diff != 0) {
                // setPadding requests a new layout, which fires this listener again. Skipping when
                // the padding already matches stops repeated relayouts.
                if (this.contentView.paddingBottom != diff) {
                    // add only once
                    this.contentView.setPadding(0, 0, 0, diff)
                }
            } else {
                if (this.contentView.paddingBottom != 0) {
                    // add only once
                    this.contentView.setPadding(0, 0, 0, 0)
                }
            }
        }

        this.decorView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    fun enable() {
        this.decorView.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        this.decorView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    fun disable() {
        this.decorView.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    companion object {
        /**
         * Does nothing when the activity is null or no view has focus.
         */
        fun hideKeyboard(act: Activity?) {
            if (act != null && act.currentFocus != null) {
                val imm = act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(act.currentFocus!!.windowToken, 0)
            }
        }
    }
}
