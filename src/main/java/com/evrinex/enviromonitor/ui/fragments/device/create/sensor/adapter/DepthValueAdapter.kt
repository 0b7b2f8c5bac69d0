/*
 * Shows a fixed list of depth choices as selectable rows, each labelled in inches or centimetres
 * from the two parallel value lists in the pair, with a check icon on the row that matches
 * currentValue. A tap reports the inch value to the listener and then calls setSelection, which
 * stores the value in the display unit and redraws every row. Binding a checked row also reports
 * its inch value to the listener.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.sensor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.ui.widget.view.getVisible
import com.evrinex.enviromonitor.ui.widget.view.setVisible
import solnero.android.altoros.solnero.databinding.ItemSelectDepthBinding

class DepthValueAdapter(
    private val selectListener: OnDepthClickListener,
    private var currentValue: Int?,
    private val isInches: Boolean,
    private val valuesList: Pair<List<Int>, List<Int>>
) : RecyclerView.Adapter<DepthValueAdapter.ViewHolder>() {

    private lateinit var context: Context

    interface OnDepthClickListener {
        fun onDepthClicked(depth: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val binding: ItemSelectDepthBinding = ItemSelectDepthBinding.bind(itemView)
        /**
         * Set on each bind; onClick relies on it to index the value lists.
         */
        var pos: Int? = null

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Example with isInches false and a tap on row 2: the listener gets first[2],
            // currentValue becomes second[2], and the rebind checks that same row.
            selectListener.onDepthClicked(valuesList.first[pos!!])
            setSelection(if (isInches) valuesList.first[pos!!] else valuesList.second[pos!!])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_select_depth, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val checked = if (isInches) currentValue == valuesList.first[position]
        else currentValue == valuesList.second[position]
        holder.binding.depthTitle.text = if (isInches) {
            String.format(context.getString(R.string.em_sensor_unit_depth_in), valuesList.first[position])
        } else {
            String.format(context.getString(R.string.em_sensor_unit_depth_cm), valuesList.second[position])
        }
        holder.binding.depthCheckIcon.setVisible(checked)
        holder.pos = position

        if (holder.binding.depthCheckIcon.getVisible()) {
            selectListener.onDepthClicked(valuesList.first[position])
        }
    }

    fun setSelection(depth: Int) {
        currentValue = depth
        notifyDataSetChanged()
    }

    /**
     * Both lists must hold at least 16 entries, or binding throws an index exception.
     */
    override fun getItemCount(): Int = 16
}
