/*
 * Draws one filled dot, centered horizontally and placed just above the bottom edge of the view,
 * in a color read from the view's XML attributes, with black as the default.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import solnero.android.altoros.solnero.R

class DotSeparatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val arrayOfColors = context.obtainStyledAttributes(attrs, R.styleable.DotSeparatorView)
        // Index 0 is the first attribute in the DotSeparatorView styleable array; when the layout
        // does not set it, the dot is drawn black.
        val color = arrayOfColors.getColor(0, Color.BLACK)
        arrayOfColors.recycle()
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL
        mPaint.color = color
        mPaint.shader = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawDot(canvas)
    }

    private fun drawDot(canvas: Canvas) {
        val radius = resources.getDimensionPixelSize(com.evrinex.enviromonitor.R.dimen._2dp)
        val paddingBottom = resources.getDimensionPixelSize(com.evrinex.enviromonitor.R.dimen._4dp)

        canvas.save()
        // The center sits radius plus bottom padding above the bottom. For example, with height
        // 20, radius 2 and padding 4 pixels, the center is at y 14, and the dot's lowest point is
        // 4 pixels above the bottom.
        canvas.drawCircle(
            (width / 2).toFloat(),
            (height - radius - paddingBottom).toFloat(),
            radius.toFloat(),
            mPaint
        )
        canvas.restore()
    }
}
