package com.evrinex.enviromonitor.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.ui.widget.Adapter;
import com.evrinex.enviromonitor.ui.widget.view.settings.AbstractSettingsView;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;

import java.util.List;

/**
 * Lists a device's settings: one row per option, and the replace and delete options as buttons.
 * Clicks map back to list indices via the view tag.
 */
public class SettingsAdapter extends Adapter<OptionData, SettingsAdapter.SettingsViewHolder>
        implements Adapter.Callback {

    private static final int VIEW_TYPE_OPTION = 0;
    private static final int VIEW_TYPE_BUTTON = 1;

    public SettingsAdapter(Context context, List<OptionData> items) {
        super(context, items);
    }

    @Override
    public int getItemViewType(int position) {
        int type = mItems.get(position).getType();
        return type == OptionData.TYPE_BUTTON_REPLACE || type == OptionData.TYPE_BUTTON_DELETE
                ? VIEW_TYPE_BUTTON : VIEW_TYPE_OPTION;
    }

    @NonNull
    @Override
    public SettingsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SettingsViewHolder holder = new SettingsViewHolder((AbstractSettingsView) mInflater.inflate(
                viewType == VIEW_TYPE_BUTTON
                        ? R.layout.list_item_settings_button_fix
                        : R.layout.list_item_gateway_settings_fix,
                parent, false));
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

    public class SettingsViewHolder extends Adapter.AbstractViewHolder<OptionData, AbstractSettingsView> {

        private final AbstractSettingsView mView;

        public SettingsViewHolder(AbstractSettingsView itemView) {
            super(itemView);
            mView = itemView;
        }

        @Override
        public void bind(OptionData model) {
            mView.setTag(model);
            mView.bind(model);
        }

        @Override
        public View clear() {
            return null;
        }
    }
}
