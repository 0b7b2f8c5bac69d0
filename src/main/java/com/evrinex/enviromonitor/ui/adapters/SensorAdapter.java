/*
 * Shows Device objects in SensorView rows using the project's generic Adapter base. Each row keeps
 * its Device as its view tag, so a click routed through the holder's callback maps back to the
 * device's list index for the inherited item click listener. Item IDs come from each device's own
 * ID instead of its position.
 */
package com.evrinex.enviromonitor.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.widget.Adapter;
import com.evrinex.enviromonitor.ui.widget.view.device.SensorView;

import java.util.List;

public class SensorAdapter extends Adapter<Device, SensorAdapter.SensorViewHolder>
        implements Adapter.Callback {

    public SensorAdapter(Context context, List<Device> items) {
        super(context, items);
    }

    @Override
    public SensorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SensorViewHolder holder = new SensorViewHolder(
                (SensorView) mInflater.inflate(R.layout.list_item_sensors_fix, parent, false));
        // Makes this adapter the holder's callback so row clicks arrive in onItemClick.
        holder.setCallback(this);
        return holder;
    }

    @Override
    public void onItemClick(View view) {
        // indexOf relies on Device.equals; a tag not in the list produces index -1.
        int index = mItems.indexOf(view.getTag());
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, index);
        }
    }

    @Override
    public void onItemLongClick(View view) {
    }

    public class SensorViewHolder extends Adapter.AbstractViewHolder<Device, SensorView> {

        private SensorView mView;

        public SensorViewHolder(SensorView itemView) {
            super(itemView);
            mView = itemView;
        }

        @Override
        public void bind(Device model) {
            // Stores the model as the tag that onItemClick looks up.
            mView.setTag(model);
            mView.bind(model);
        }

        @Override
        public View clear() {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the device's ID, so the value stays with the device when its position changes.
        return mItems.get(position).getId();
    }

}
