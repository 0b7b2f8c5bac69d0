/*
 * Row source on the shared Adapter base. Each holder wraps a PairView inflated from
 * list_item_health and hands each PayloadResolver.Pair straight to the view's bind.
 */
package com.evrinex.enviromonitor.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evrinex.commonble.bluetooth.events.PayloadResolver;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.ui.widget.Adapter;
import com.evrinex.enviromonitor.ui.widget.view.settings.PairView;

import java.util.List;

/**
 * Lists the label and value pairs decoded from one health snapshot; the rows take no clicks.
 */
public class HealthPairAdapter extends Adapter<PayloadResolver.Pair, HealthPairAdapter.PairViewHolder> {

    public HealthPairAdapter(Context context, List<PayloadResolver.Pair> items) {
        super(context, items);
    }

    @NonNull
    @Override
    public PairViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The list_item_health root must be a PairView for this cast, and no callback is given to
        // the holder, so row clicks are not routed to this adapter.
        return new PairViewHolder(
                (PairView) mInflater.inflate(R.layout.list_item_health, parent, false));
    }

    public class PairViewHolder extends Adapter.AbstractViewHolder<PayloadResolver.Pair, PairView> {

        private final PairView mView;

        public PairViewHolder(PairView itemView) {
            super(itemView);
            mView = itemView;
        }

        @Override
        public void bind(PayloadResolver.Pair model) {
            // The view lays out the pair itself; no tag is set, because nothing looks the row up.
            mView.bind(model);
        }

        @Override
        public View clear() {
            return null;
        }
    }
}
