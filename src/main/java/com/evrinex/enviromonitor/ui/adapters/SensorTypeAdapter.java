package com.evrinex.enviromonitor.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.SensorInfo;
import com.evrinex.enviromonitor.ui.widget.Adapter;
import com.evrinex.enviromonitor.ui.widget.view.device.SensorTypeView;

import java.util.List;

/**
 * Lists sensor types, or the makes of one type; clicks map back to list indices via the view tag.
 */
public class SensorTypeAdapter extends Adapter<SensorInfo, SensorTypeAdapter.SensorTypeViewHolder>
        implements Adapter.Callback {

    public SensorTypeAdapter(Context context, List<SensorInfo> items) {
        super(context, items);
    }

    @NonNull
    @Override
    public SensorTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SensorTypeViewHolder holder = new SensorTypeViewHolder(
                (SensorTypeView) mInflater.inflate(R.layout.list_item_sensor_type_fix, parent, false));
        holder.setCallback(this);
        return holder;
    }

    @Override
    public void onItemClick(View view) {
        int index = mItems.indexOf(view.getTag());
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, index);
        }
    }

    @Override
    public void onItemLongClick(View view) {
    }

    public class SensorTypeViewHolder extends Adapter.AbstractViewHolder<SensorInfo, SensorTypeView> {

        private final SensorTypeView mView;

        public SensorTypeViewHolder(SensorTypeView itemView) {
            super(itemView);
            mView = itemView;
        }

        @Override
        public void bind(SensorInfo model) {
            mView.setTag(model);
            mView.bind(model);
        }

        @Override
        public View clear() {
            return null;
        }
    }
}
