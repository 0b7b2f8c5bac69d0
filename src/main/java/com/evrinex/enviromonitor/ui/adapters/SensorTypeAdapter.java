/*
 * Binds SensorInfo items to SensorTypeView rows through BindableAdapter; the single layout,
 * list_item_sensor_type_fix, serves both the list of types and the list of makes.
 */
package com.evrinex.enviromonitor.ui.adapters;

import android.content.Context;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.SensorInfo;
import com.evrinex.enviromonitor.ui.widget.BindableAdapter;
import com.evrinex.enviromonitor.ui.widget.view.device.SensorTypeView;

import java.util.List;

/**
 * Lists sensor types, or the makes of one type.
 */
public class SensorTypeAdapter extends BindableAdapter<SensorInfo, SensorTypeView> {

    public SensorTypeAdapter(Context context, List<SensorInfo> items) {
        super(context, items, R.layout.list_item_sensor_type_fix);
    }
}
