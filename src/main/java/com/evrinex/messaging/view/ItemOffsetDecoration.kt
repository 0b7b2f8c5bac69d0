/*
 * RecyclerView asks it for each child's insets, and it returns one fixed pixel offset for all four
 * sides.
 */
package com.evrinex.messaging.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves the same margin, a dimension resource, on every side of each item of a list or grid.
 */
class ItemOffsetDecoration(context: Context, @DimenRes offsetId: Int) : RecyclerView.ItemDecoration() {

    /**
     * Resolved to whole pixels once, at construction.
     */
    private val offset = context.resources.getDimensionPixelSize(offsetId)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Each neighbour adds its own offset, so 8 px gives 16 px between items but only 8 px at
        // the list's edges.
        outRect.set(offset, offset, offset, offset)
    }
}
