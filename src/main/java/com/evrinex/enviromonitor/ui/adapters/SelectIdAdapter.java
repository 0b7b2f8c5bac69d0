/*
 * Lists a fixed set of eight IDs, numbered 1 to 8, each with a radio mark and a DeviceOutputsView
 * pattern chosen by the ID. The checked row is held as a zero-based position, converted from the
 * one-based ID passed in, and tapping a row reports its ID to the listener, moves the check there
 * and redraws all rows.
 */
package com.evrinex.enviromonitor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.ui.widget.view.device.DeviceOutputsView;

public class SelectIdAdapter extends RecyclerView.Adapter<SelectIdAdapter.ViewHolder> {

    private OnIdClickListener listener;
    private Context context;
    /**
     * Zero-based position of the checked row, or null when none is checked; the constructor turns
     * ID 3 into position 2.
     */
    private Integer checkedItem;

    public SelectIdAdapter(OnIdClickListener listener, Integer checkedItem) {
        this.listener = listener;
        if (checkedItem != null) {
            this.checkedItem = checkedItem - 1;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for the string formatting in onBindViewHolder, which always runs after a holder has
        // been created.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_select_id, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are labeled position + 1, so position 0 shows ID 1.
        holder.idNumber.setText(String.format(context.getString(R.string.em_ww_id_number), position + 1));
        holder.radioChecked.setVisibility(checkedItem != null && checkedItem == position ? View.VISIBLE : View.INVISIBLE);

        // With no listener a tap neither reports nor moves the check.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onIdClick(position + 1);
                // notifyDataSetChanged rebinds every row so the mark disappears from the previous
                // row and shows on this one.
                checkedItem = position;
                notifyDataSetChanged();
            }
        });

        // Each ID maps to its own argument set for setSelected: ID 1 passes none and ID 8 passes
        // 0, 1, 2 and 3, while the others pass one or two indices.
        switch (position + 1) {
            case 1:
                holder.outputsView.setSelected();
                return;
            case 2:
                holder.outputsView.setSelected(2);
                return;
            case 3:
                holder.outputsView.setSelected(1);
                return;
            case 4:
                holder.outputsView.setSelected(1, 2);
                return;
            case 5:
                holder.outputsView.setSelected(0);
                return;
            case 6:
                holder.outputsView.setSelected(0, 2);
                return;
            case 7:
                holder.outputsView.setSelected(0, 1);
                return;
            case 8:
                holder.outputsView.setSelected(0, 1, 2, 3);
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at eight and does not depend on any data.
        return 8;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView idNumber;
        TextView radioChecked;
        DeviceOutputsView outputsView;
        View itemView;

        ViewHolder(View itemView) {
            super(itemView);
            radioChecked = itemView.findViewById(R.id.radio_checked);
            idNumber = itemView.findViewById(R.id.id_number);
            outputsView = itemView.findViewById(R.id.outputs_view);
            this.itemView = itemView;
        }
    }

    public interface OnIdClickListener {
        void onIdClick(int id);
    }
}
