package com.evrinex.enviromonitor.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.WeatherStation;
import com.evrinex.enviromonitor.ui.widget.Adapter;
import com.evrinex.enviromonitor.ui.widget.view.device.WeatherStationView;

import java.util.List;

/**
 * Lists the weather station models that can be installed; clicks map back to list indices via the
 * view tag.
 */
public class WeatherStationAdapter extends Adapter<WeatherStation, WeatherStationAdapter.WeatherStationViewHolder>
        implements Adapter.Callback {

    public WeatherStationAdapter(Context context, List<WeatherStation> items) {
        super(context, items);
    }

    @NonNull
    @Override
    public WeatherStationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        WeatherStationViewHolder holder = new WeatherStationViewHolder(
                (WeatherStationView) mInflater.inflate(R.layout.list_item_ws_fix, parent, false));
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

    public class WeatherStationViewHolder extends Adapter.AbstractViewHolder<WeatherStation, WeatherStationView> {

        private final WeatherStationView mView;

        public WeatherStationViewHolder(WeatherStationView itemView) {
            super(itemView);
            mView = itemView;
        }

        @Override
        public void bind(WeatherStation model) {
            mView.setTag(model);
            mView.bind(model);
        }

        @Override
        public View clear() {
            return null;
        }
    }
}
