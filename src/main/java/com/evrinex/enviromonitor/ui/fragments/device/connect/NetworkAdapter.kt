/*
 * Binds each row to a SelectNetworkItemView and keeps a single choice by rewriting the checked
 * flags of the shared list on every tap, then rebinding all rows. A selection survives rebinding
 * because the view state is always taken from item.checked rather than kept in the view.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evrinex.enviromonitor.R

/**
 * The networks a gateway's WiFi scan found, plus the "add network" row, as single-choice radio
 * rows. The adapter shows the caller's list itself, so the caller changes it and notifies. A tap
 * checks the row and reports a scanned network through onWifiSelected, any other row through
 * onConnectionSelected.
 */
class NetworkAdapter(
    private val items: MutableList<ConnectionItems>,
    private val listener: OnSelectConnectionListener
) : RecyclerView.Adapter<NetworkAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_chooser, parent, false) as SelectNetworkItemView
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.view.bind(item)
        holder.view.setItemSelected(item.checked)
        holder.view.setOnClickListener {
            // The position is read at click time because the holder may have moved since it was
            // bound; NO_POSITION means the row has no current position, and the tap is dropped.
            val clicked = holder.bindingAdapterPosition
            if (clicked == RecyclerView.NO_POSITION) return@setOnClickListener
            // Exactly one row ends up checked: tapping row 2 of four leaves false, false, true,
            // false.
            items.forEachIndexed { index, row -> row.checked = index == clicked }
            notifyDataSetChanged()
            val chosen = items[clicked]
            if (chosen.variant == ConnectionItems.ConnectionVariants.ADVANCED_WIFI_CHOOSER) {
                listener.onWifiSelected(chosen)
            } else {
                listener.onConnectionSelected(chosen.variant)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(val view: SelectNetworkItemView) : RecyclerView.ViewHolder(view)

    interface OnSelectConnectionListener {
        fun onConnectionSelected(idNumber: ConnectionItems.ConnectionVariants)

        fun onWifiSelected(item: ConnectionItems?)
    }
}
