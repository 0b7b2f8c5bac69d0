/*
 * Closes the weather-station install with a "connected" screen titled with the station name; it
 * hides the extra activation text and the toolbar's navigation icon. Its finish button pops the
 * back stack and then opens device details for the stored device key.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceDetailsFragment;

public class WeatherStationActivateFragment extends TitledFragment {

    private static final String ARG_WS_NAME = "arg_ws_name";
    private static final String ARG_DEVICE_KEY = "arg_device_key";

    private String wsName;
    private String deviceKey;

    private Button finishedButton;

    public static WeatherStationActivateFragment newInstance(String wsName, String deviceKey) {
        WeatherStationActivateFragment fragment = new WeatherStationActivateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WS_NAME, wsName);
        args.putString(ARG_DEVICE_KEY, deviceKey);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        wsName = getArguments().getString(ARG_WS_NAME);
        deviceKey = getArguments().getString(ARG_DEVICE_KEY);
    }

    @Override
    protected void initComponents(View v) {
        super.initComponents(v);

        TextView deviceActivated = v.findViewById(R.id.device_activated);
        deviceActivated.setText(R.string.em_weather_station_connected);

        View description = v.findViewById(R.id.device_fully_activate);
        description.setVisibility(View.GONE);

        // Removing the navigation icon leaves the finish button as the only way forward from this
        // screen.
        mToolbar.setNavigationIcon(null);

        finishedButton = v.findViewById(R.id.device_activate_next);
        finishedButton.setText(R.string.common_finished);
        finishedButton.setOnClickListener(view -> { // Pop previous fragments from stack and navigate to device details screen
            popBackStack();
            addFragment(R.id.fragmentContainerSecondary, DeviceDetailsFragment.newInstance(deviceKey), true);
        });
    }

    @Override
    protected String getScreenTitle() {
        // The station name passed to newInstance becomes the toolbar title.
        return wsName;
    }

    @Override
    protected int setContentView() {
        // Reuses the general activate-device layout; initComponents adapts its texts and hides the
        // part that does not apply.
        return R.layout.fragment_activate_device;
    }
}
