/*
 * A vertical, centred LinearLayout over a dark see-through backdrop, filled from its own layout.
 * setContent sets the texts from string resources, and setOnNextClickListener wires the button.
 */
package com.evrinex.tutorial

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.evrinex.common.R

/**
 * One page of a tutorial: a title, what the step shows, and a Next button.
 */
class TutorialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        // Children are centred both ways. The backdrop set below is black at alpha 0xCC, which is
        // 204 of 255, about 80 % opaque.
        gravity = Gravity.CENTER
        // a dimmed backdrop: the tutorial dialog's window is transparent
        setBackgroundColor(Color.argb(0xCC, 0, 0, 0))
        LayoutInflater.from(context).inflate(R.layout.common_tutorial_view, this, true)
    }

    /**
     * Takes resource ids, not texts; an id that names no string makes setText throw.
     */
    fun setContent(@StringRes title: Int, @StringRes description: Int) {
        findViewById<TextView>(R.id.tutorial_title).setText(title)
        findViewById<TextView>(R.id.tutorial_description).setText(description)
    }

    fun setOnNextClickListener(listener: () -> Unit) {
        // A later call replaces the handler.
        findViewById<View>(R.id.tutorial_next).setOnClickListener { listener() }
    }
}
