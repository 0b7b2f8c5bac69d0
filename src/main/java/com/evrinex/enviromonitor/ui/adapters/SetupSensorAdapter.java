/*
 * Lists SensorInfo entries in SensorInfoView rows through the project's generic Adapter base.
 * Binding stores each SensorInfo on its row as the tag; when a row is clicked, the holder's
 * callback calls onItemClick, which finds the tag's index in the inherited item list and passes it
 * to the item click listener if one is set.
 */
package com.evrinex.enviromonitor.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.SensorInfo;
import com.evrinex.enviromonitor.ui.widget.Adapter;
import com.evrinex.enviromonitor.ui.widget.view.device.SensorInfoView;

import java.util.List;

public class SetupSensorAdapter extends Adapter<SensorInfo, SetupSensorAdapter.SensorViewHolder>
        implements Adapter.Callback {

    public SetupSensorAdapter(Context context, List<SensorInfo> items) {
        super(context, items);
    }

    @Override
    public SensorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SensorViewHolder holder = new SensorViewHolder(
                (SensorInfoView) mInflater.inflate(R.layout.list_item_sensor_info_fix, parent, false));
        // The adapter acts as the holder's callback, so row clicks come back to onItemClick.
        holder.setCallback(this);
        return holder;
    }

    @Override
    public void onItemClick(View view) {
        // The index comes from equals matching on SensorInfo; no match gives -1, and equal entries
        // share the first index.
        int index = mItems.indexOf(view.getTag());
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, index);
        }
    }

    @Override
    public void onItemLongClick(View view) {
    }

    static final class SensorViewHolder
            extends Adapter.AbstractViewHolder<SensorInfo, SensorInfoView> {

        private SensorInfoView mView;

        public SensorViewHolder(SensorInfoView itemView) {
            super(itemView);
            mView = itemView;
        }

        @Override
        public void bind(SensorInfo model) {
            // The tag is set before binding so the row can be mapped back to its model when
            // clicked.
            mView.setTag(model);
            mView.bind(model);
        }

        @Override
        public View clear() {
            return null;
        }
    }
}
