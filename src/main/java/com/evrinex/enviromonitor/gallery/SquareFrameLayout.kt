/*
 * A FrameLayout whose height follows its width, used as a square grid cell.
 */
package com.evrinex.enviromonitor.gallery

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * FrameLayout as high as it is wide, for the cells of the image picker grid.
 */
class SquareFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both dimensions are measured from the width spec. A cell given exactly 120 px of width
        // therefore also measures 120 px high.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
