/*
 * Binds WeatherStation items to WeatherStationView rows through BindableAdapter, all with the
 * list_item_ws_fix layout; the class only fixes the item type, the view type and the layout.
 */
package com.evrinex.enviromonitor.ui.adapters;

import android.content.Context;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.WeatherStation;
import com.evrinex.enviromonitor.ui.widget.BindableAdapter;
import com.evrinex.enviromonitor.ui.widget.view.device.WeatherStationView;

import java.util.List;

/**
 * Lists the weather station models that can be installed.
 */
public class WeatherStationAdapter extends BindableAdapter<WeatherStation, WeatherStationView> {

    public WeatherStationAdapter(Context context, List<WeatherStation> items) {
        super(context, items, R.layout.list_item_ws_fix);
    }
}
