/*
 * Binds HealthLog items to HealthLogView rows through BindableAdapter; the only thing this class
 * adds is list_item_log as the layout for every row.
 */
package com.evrinex.enviromonitor.ui.adapters;

import android.content.Context;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.HealthLog;
import com.evrinex.enviromonitor.ui.widget.BindableAdapter;
import com.evrinex.enviromonitor.ui.widget.view.settings.HealthLogView;

import java.util.List;

/**
 * Lists a device's stored health snapshots by date.
 */
public class HealthLogAdapter extends BindableAdapter<HealthLog, HealthLogView> {

    public HealthLogAdapter(Context context, List<HealthLog> items) {
        super(context, items, R.layout.list_item_log);
    }
}
