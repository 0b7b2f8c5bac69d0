/*
 * Adds two view types to BindableAdapter: getItemViewType marks the replace and delete buttons,
 * and getLayout swaps in the button layout for them, while every other option keeps the layout
 * given to the constructor.
 */
package com.evrinex.enviromonitor.ui.adapters;

import android.content.Context;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.ui.widget.BindableAdapter;
import com.evrinex.enviromonitor.ui.widget.view.settings.AbstractSettingsView;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;

import java.util.List;

/**
 * Lists a device's settings: one row per option, and the replace and delete options as buttons.
 * Clicks map back to list indices via the view tag.
 */
public class SettingsAdapter extends BindableAdapter<OptionData, AbstractSettingsView> {

    private static final int VIEW_TYPE_OPTION = 0;
    private static final int VIEW_TYPE_BUTTON = 1;

    public SettingsAdapter(Context context, List<OptionData> items) {
        super(context, items, R.layout.list_item_gateway_settings_fix);
    }

    @Override
    public int getItemViewType(int position) {
        int type = mItems.get(position).getType();
        // Only these two option types become buttons; any other type, including a new one, falls
        // back to the option row.
        return type == OptionData.TYPE_BUTTON_REPLACE || type == OptionData.TYPE_BUTTON_DELETE
                ? VIEW_TYPE_BUTTON : VIEW_TYPE_OPTION;
    }

    @Override
    protected int getLayout(int viewType) {
        // Both layouts are bound as AbstractSettingsView, the adapter's view type.
        return viewType == VIEW_TYPE_BUTTON ? R.layout.list_item_settings_button_fix : super.getLayout(viewType);
    }
}
