/*
 * Gives DiffUtil the item and content checks it needs to turn the old page list into the new one.
 * Outside position 0 an item matches only an equal PagerItem, and then its contents are equal too,
 * so no payload is asked for.
 */
package com.evrinex.login.domain

import androidx.recyclerview.widget.DiffUtil

/**
 * Compares the page lists before and after a flow change. The first page is the same screen in
 * both flows (username or email), so position 0 counts as the same item with changed contents and
 * gets the new item as payload; the page updates itself instead of being recreated.
 */
class PagerDiffUtil(private val oldItems: List<PagerItem>, private val newItems: List<PagerItem>) : DiffUtil.Callback() {

    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        (oldItemPosition == 0 && newItemPosition == 0) || oldItems[oldItemPosition] == newItems[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldItems[oldItemPosition] == newItems[newItemPosition]

    /**
     * This is reached only for the position-0 pair whose items differ.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any = newItems[newItemPosition]
}
