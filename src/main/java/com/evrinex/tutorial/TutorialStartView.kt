/*
 * A vertical LinearLayout that inflates its card into itself and forwards the two buttons' clicks
 * to one listener.
 */
package com.evrinex.tutorial

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.evrinex.common.R

/**
 * The welcome card shown on the first start: install a first device now, or not now.
 */
class TutorialStartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnWelcomeClickListener {
        fun onInstallClick()
        fun onNotNowClick()
    }

    init {
        orientation = VERTICAL
        // attachToRoot true puts the layout's views inside this view, which is why the buttons can
        // be found on it later.
        LayoutInflater.from(context).inflate(R.layout.common_tutorial_start_view, this, true)
    }

    fun setOnWelcomeClickListener(listener: OnWelcomeClickListener?) {
        // A later call replaces both handlers. With null the buttons still take clicks, but
        // nothing happens.
        findViewById<View>(R.id.tutorial_start_install).setOnClickListener { listener?.onInstallClick() }
        findViewById<View>(R.id.tutorial_start_not_now).setOnClickListener { listener?.onNotNowClick() }
    }
}
