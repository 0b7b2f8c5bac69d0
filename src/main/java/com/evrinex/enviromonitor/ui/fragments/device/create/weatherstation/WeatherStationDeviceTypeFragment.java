/*
 * Lets the user pick one of two weather station types, then opens the station list for that type.
 * The choice is held in chosenDeviceType, defaults to the first entry, and is updated by adapter
 * clicks through onSuiteClick. The toolbar Next item compares the chosen type id with the two
 * known keys to decide the arguments passed to WeatherStationListFragment. The cabled choice
 * forwards the isIpGateway argument, while the wireless choice passes true for both flags.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.weatherstation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.SensorDeviceType;
import com.evrinex.enviromonitor.ui.adapters.WWDeviceTypesAdapter;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;

import java.util.ArrayList;
import java.util.List;

public class WeatherStationDeviceTypeFragment extends TitledFragment implements WWDeviceTypesAdapter.OnSuiteClickListener {

    private static final String ARG_IP_GATEWAY = "arg_ip_gateway";
    private static final String ARG_DEVICE_KEY = "arg_device_key";
    private RecyclerView deviceTypeRecycler;
    private String mDeviceKey;
    private boolean isIpGateway;
    /**
     * A field rather than a local, so a choice survives the view being rebuilt. It is null only
     * before the first initComponentsWithData.
     */
    private SensorDeviceType chosenDeviceType;

    public static WeatherStationDeviceTypeFragment newInstance(String mDeviceKey, boolean isIpGateway) {

        Bundle args = new Bundle();
        args.putString(ARG_DEVICE_KEY, mDeviceKey);
        args.putBoolean(ARG_IP_GATEWAY, isIpGateway);

        WeatherStationDeviceTypeFragment fragment = new WeatherStationDeviceTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The device key is optional. requireArguments throws IllegalStateException when the
        // fragment has no arguments at all.
        if (getArguments() != null && getArguments().containsKey(ARG_DEVICE_KEY))
            mDeviceKey = getArguments().getString(ARG_DEVICE_KEY);

        isIpGateway = requireArguments().getBoolean(ARG_IP_GATEWAY);
    }

    @Override
    protected void initComponents(View view) {
        super.initComponents(view);
        deviceTypeRecycler = view.findViewById(R.id.sensor_suites_recycler);
    }

    @Override
    protected void initComponentsWithData() {
        super.initComponentsWithData();
        // Next is visible from the start, because a default type is always selected below.
        mToolbar.getMenu().findItem(R.id.action_next).setVisible(true);

        List<SensorDeviceType> deviceTypes = new ArrayList<>();
        // Both entries have the same label and differ only in their key.
        deviceTypes.add(new SensorDeviceType(
                SensorDeviceType.Key.VANTAGE_PRO2_WIRELESS.getValue(), "Vantage Pro2"));
        deviceTypes.add(new SensorDeviceType(
                SensorDeviceType.Key.VANTAGE_PRO2_CABLED.getValue(), "Vantage Pro2"));
        // The first (wireless) entry is the default, and an earlier choice is kept.
        if (chosenDeviceType == null)
            chosenDeviceType = deviceTypes.get(0);

        // The adapter receives the current choice's typeId and reports clicks through
        // onSuiteClick.
        WWDeviceTypesAdapter adapter = new WWDeviceTypesAdapter(this, deviceTypes,
                chosenDeviceType != null ? chosenDeviceType.typeId : "-1");
        deviceTypeRecycler.setAdapter(adapter);

        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_next) {
                // A type id that matches neither key opens nothing, but the click is still
                // consumed.
                if (TextUtils.equals(chosenDeviceType.typeId,
                        SensorDeviceType.Key.VANTAGE_PRO2_CABLED.getValue())) {
                    addFragment(R.id.fragmentContainerSecondary, WeatherStationListFragment.newInstance(mDeviceKey, false, isIpGateway), true);
                } else if (TextUtils.equals(chosenDeviceType.typeId,
                        SensorDeviceType.Key.VANTAGE_PRO2_WIRELESS.getValue())) {
                    addFragment(R.id.fragmentContainerSecondary, WeatherStationListFragment.newInstance(mDeviceKey, true, true), true);
                }
                return true;
            }
            return false;
        });
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_weatherstation_device_type;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.em_install_weather_install_on_port);
    }

    @Override
    public void onSuiteClick(SensorDeviceType type) {
        // Stores the picked type for the Next handler and makes sure Next is shown.
        chosenDeviceType = type;
        mToolbar.getMenu().findItem(R.id.action_next).setVisible(true);
    }
}
