/*
 * Lists nearby devices, each identified by a String, in NearbyDeviceView rows on top of the
 * project's generic Adapter base. Each row stores its string as its view tag; a click reaches
 * onItemClick through the holder's callback, which maps the tag back to a list index for the
 * inherited item click listener. Long clicks do nothing.
 */
package com.evrinex.enviromonitor.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.ui.widget.Adapter;
import com.evrinex.enviromonitor.ui.widget.view.device.NearbyDeviceView;

import java.util.List;

public class NearbyDeviceAdapter extends Adapter<String, NearbyDeviceAdapter.NearbyDeviceViewHolder>
        implements Adapter.Callback {

    public NearbyDeviceAdapter(Context context, List<String> items) {
        super(context, items);
    }

    @Override
    public NearbyDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NearbyDeviceViewHolder holder = new NearbyDeviceViewHolder(
                (NearbyDeviceView) mInflater.inflate(R.layout.view_nearby_device, parent, false));
        // The adapter is the holder's callback, so the row's clicks come back to onItemClick
        // below.
        holder.setCallback(this);
        return holder;
    }

    @Override
    public void onItemClick(View view) {
        // indexOf compares by equals, so a duplicated string always resolves to its first index,
        // and a tag missing from the list yields -1.
        int index = mItems.indexOf(view.getTag());
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, index);
        }
    }

    @Override
    public void onItemLongClick(View view) {
    }

    static final class NearbyDeviceViewHolder
            extends Adapter.AbstractViewHolder<String, NearbyDeviceView> {

        private NearbyDeviceView mView;

        public NearbyDeviceViewHolder(NearbyDeviceView itemView) {
            super(itemView);
            mView = itemView;
        }

        @Override
        public void bind(String model) {
            // The tag is the lookup key used by onItemClick.
            mView.setTag(model);
            mView.bind(model);
        }

        @Override
        public View clear() {
            return null;
        }
    }
}
