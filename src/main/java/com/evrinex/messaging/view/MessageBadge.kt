/*
 * A text view that shows a count and hides itself while the count isn't positive.
 */
package com.evrinex.messaging.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.evrinex.setVisible

/**
 * The number of unread messages next to the messages entry; hidden while there are none.
 */
class MessageBadge @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // Hidden from construction until the first update.
        setVisible(false)
    }

    fun update(count: Int) {
        text = count.toString()
        // Zero or a negative count hides the badge; the text is set either way.
        setVisible(count > 0)
    }
}
