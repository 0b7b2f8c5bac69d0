package com.evrinex.enviromonitor.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.HealthLog;
import com.evrinex.enviromonitor.ui.widget.Adapter;
import com.evrinex.enviromonitor.ui.widget.view.settings.HealthLogView;

import java.util.List;

/**
 * Lists a device's stored health snapshots by date; clicks map back to list indices via the view
 * tag.
 */
public class HealthLogAdapter extends Adapter<HealthLog, HealthLogAdapter.HealthLogViewHolder>
        implements Adapter.Callback {

    public HealthLogAdapter(Context context, List<HealthLog> items) {
        super(context, items);
    }

    @NonNull
    @Override
    public HealthLogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HealthLogViewHolder holder = new HealthLogViewHolder(
                (HealthLogView) mInflater.inflate(R.layout.list_item_log, parent, false));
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

    public class HealthLogViewHolder extends Adapter.AbstractViewHolder<HealthLog, HealthLogView> {

        private final HealthLogView mView;

        public HealthLogViewHolder(HealthLogView itemView) {
            super(itemView);
            mView = itemView;
        }

        @Override
        public void bind(HealthLog model) {
            mView.setTag(model);
            mView.bind(model);
        }

        @Override
        public View clear() {
            return null;
        }
    }
}
