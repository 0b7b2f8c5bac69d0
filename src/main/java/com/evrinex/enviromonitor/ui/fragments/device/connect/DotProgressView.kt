package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * Simple loading view which has 3 dots which will be appeared one by one
 *
 */
class DotProgressView : LinearLayout {

    companion object {
        /**
         * Set dot size
         */
        private const val DOT_SIZE = 16

        /**
         * Horizontal margin between dots
         */
        private const val HORIZONTAL_MARGIN = 4

        /**
         * Max dot amount to one animation
         */
        private const val MAX_DOT_AMOUNT = 3
    }

    /**
     * Shared layout params for the dots
     */
    private lateinit var mParams: LayoutParams

    /**
     * AnimationSet of three dots
     */
    private var mAnimation: AnimatorSet? = null


    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        init(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr){
        init(context, attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Any running set is cancelled first so that reattaching never runs two loops at once.
        mAnimation?.cancel()

        mAnimation = AnimatorSet().apply {
            addListener(mListener)
        }

        // Each dot fades in and out over 900 ms; the starts at 0, 600 and 1200 ms overlap, so the
        // whole set lasts 2100 ms before it restarts.
        val animation1 = ObjectAnimator.ofFloat(getChildAt(0), "alpha", 0f, 1f, 0f).apply {
            duration = 900
        }
        val animation2 = ObjectAnimator.ofFloat(getChildAt(1), "alpha", 0f, 1f, 0f).apply {
            duration = 900
            startDelay = 600
        }
        val animation3 = ObjectAnimator.ofFloat(getChildAt(2), "alpha", 0f, 1f, 0f).apply {
            duration = 900
            startDelay = 1200
        }

        // All three play together and the start delays set the stagger; the order of play and with
        // does not matter.
        mAnimation!!.play(animation2).with(animation3).with(animation1)
        mAnimation!!.start()
    }

    override fun onDetachedFromWindow() {
        // Cancelling also fires onAnimationEnd, so mListener is removed first to keep it from calling start again.
        mAnimation?.removeListener(mListener)
        mAnimation?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Init all dots
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // The one params object is shared by all three dots, so any change to it applies to every
        // dot.
        mParams = obtainLayoutParams()
        for (i in 0 until MAX_DOT_AMOUNT) {
            addView(generateDot())
        }
    }

    /**
     * Generate new dot
     * @return ready dot to add
     */
    private fun generateDot(): ImageView {
        val item = ImageView(context)
        item.layoutParams = mParams
        item.setImageDrawable(generateDotImage())
        // Dots start invisible and only show through the animation's alpha.
        item.alpha = 0f
        return item
    }

    /**
     * Create new layout params for all view
     * @return layout_params
     */
    private fun obtainLayoutParams(): LayoutParams {
        // At a density of 2, the 4 dp margin is 8 px on every side and the 16 dp dot is 32 px.
        val margin: Int = dp2px(HORIZONTAL_MARGIN)
        val params: LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.apply {
            width = dp2px(DOT_SIZE)
            height = dp2px(DOT_SIZE)
            gravity = Gravity.CENTER
            setMargins(margin, margin, margin, margin)
        }
        return params
    }

    /**
     * Generate required dot drawable
     * @return ready drawable to add
     */
    private fun generateDotImage(): Drawable {
        val oval: ShapeDrawable = ShapeDrawable(OvalShape())
        oval.run{
            // The intrinsic size matches the view size, so the oval is not scaled.
            intrinsicHeight = dp2px(DOT_SIZE)
            intrinsicWidth = dp2px(DOT_SIZE)
            paint.color = Color.WHITE
            paint.isAntiAlias = true
        }
        return oval
    }

    /**
     * Convert dp to px, because margins use as pixels
     * @param dp -> density pixels
     * @return pixels
     */
    private fun dp2px(dp: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        resources.displayMetrics
    ).toInt()

    /**
     * AnimationListener which will restart animation when it ends
     */
    private val mListener = object: AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // The set restarts on every end, which gives an endless loop until the view is
            // detached.
            mAnimation?.start()
        }
    }
}
