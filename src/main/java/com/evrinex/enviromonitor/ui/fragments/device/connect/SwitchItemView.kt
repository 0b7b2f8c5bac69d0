package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * The row of the connection list that holds the advanced settings switch (advanced_settings).
 */
class SwitchItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr)
