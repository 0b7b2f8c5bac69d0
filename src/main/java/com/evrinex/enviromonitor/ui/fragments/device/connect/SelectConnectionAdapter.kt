/*
 * Picks a layout by variant: ENABLE_ADVANCED rows get the switch layout and all other rows the
 * radio chooser. Both kinds write their new state back into the shared list before reporting it,
 * so a rebind, which always reads item.checked, shows the same state. A radio tap rewrites the
 * checked flags of radio rows only and rebinds the whole list, leaving the switch row's flag
 * alone.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.evrinex.enviromonitor.R

/**
 * The ways an IP gateway can reach the internet: radio rows (WiFi, Ethernet, a WiFi network) of
 * which one is checked at a time, and the advanced settings switch row (ENABLE_ADVANCED), whose
 * checked state is the switch's. A radio tap reports a WiFi network through onWifiSelected and any
 * other choice through onConnectionSelected; the switch reports through onAdvancedEnable.
 */
class SelectConnectionAdapter(
    private val listener: OnSelectConnectionListener,
    private val items: MutableList<ConnectionItems>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int =
        if (items[position].variant == ConnectionItems.ConnectionVariants.ENABLE_ADVANCED) TYPE_SWITCH else TYPE_RADIO

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_SWITCH) {
            SwitchViewHolder(inflater.inflate(R.layout.item_switch_view, parent, false))
        } else {
            RadioViewHolder(inflater.inflate(R.layout.item_chooser, parent, false) as SelectNetworkItemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is SwitchViewHolder -> {
                // The old listener is dropped first, so setting the stored value on a recycled
                // switch reports nothing and cannot write into the item the holder showed before.
                holder.switch.setOnCheckedChangeListener(null)
                holder.switch.isChecked = item.checked
                // This listener closes over the item of this bind; a switch change updates that
                // item's flag and reports without rebinding the list.
                holder.switch.setOnCheckedChangeListener { _, isChecked ->
                    item.checked = isChecked
                    listener.onAdvancedEnable(isChecked)
                }
            }
            is RadioViewHolder -> {
                holder.view.bind(item)
                holder.view.setItemSelected(item.checked)
                holder.view.setOnClickListener {
                    // Read at tap time; NO_POSITION means the holder no longer has a row, and the
                    // tap is ignored.
                    val clicked = holder.bindingAdapterPosition
                    if (clicked == RecyclerView.NO_POSITION) return@setOnClickListener
                    items.forEachIndexed { index, row ->
                        if (row.variant != ConnectionItems.ConnectionVariants.ENABLE_ADVANCED) {
                            row.checked = index == clicked
                        }
                    }
                    // Rebinds every row so the previously checked radio shows as unselected; the
                    // switch row is rebound too, with its listener detached while its value is
                    // set.
                    notifyDataSetChanged()
                    val chosen = items[clicked]
                    if (chosen.variant == ConnectionItems.ConnectionVariants.ADVANCED_WIFI_CHOOSER) {
                        listener.onWifiSelected(chosen)
                    } else {
                        listener.onConnectionSelected(chosen.variant)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    private class RadioViewHolder(val view: SelectNetworkItemView) : RecyclerView.ViewHolder(view)

    private class SwitchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val switch: Switch = view.findViewById(R.id.advanced_settings)
    }

    interface OnSelectConnectionListener {
        fun onConnectionSelected(idNumber: ConnectionItems.ConnectionVariants)

        fun onWifiSelected(item: ConnectionItems)

        fun onAdvancedEnable(enable: Boolean)
    }

    private companion object {
        const val TYPE_RADIO = 0
        const val TYPE_SWITCH = 1
    }
}
