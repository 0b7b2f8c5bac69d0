/*
 * Lists the weather stations available to a device and sends a tapped station to the next setup
 * screen. newInstance stores the device key and the wireless and IP-gateway flags as fragment
 * arguments, and initData reads them back. initComponentsWithData then loads either the wireless
 * or the wired station list from the application's data repository. The load runs on an io thread,
 * and the result reaches initList on the main thread. initList builds the adapter and wires the
 * click listener. The listener then pushes the next screen into the secondary container.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.weatherstation;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.device.WeatherStation;
import com.evrinex.enviromonitor.ui.adapters.WeatherStationAdapter;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;
import com.evrinex.enviromonitor.ui.fragments.device.connect.ConnectToDeviceFragment;
import com.evrinex.enviromonitor.ui.widget.Adapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WeatherStationListFragment extends TitledFragment {
  /**
   * These argument keys are shared by newInstance and initData, so renaming one means changing
   * both.
   */
  private static final String FRAGMENT_DATA_DEVICE_KEY = "device_key";
  private static final String FRAGMENT_DATA_IS_WIRELESS = "is_wireless";
  private static final String FRAGMENT_DATA_IS_IP_GATEWAY = "is_ip_gateway";
  private RecyclerView mStationList;
  private WeatherStationAdapter mAdapter;
  private String mDeviceKey;
  private Boolean mIsWirelessWS;
  private Boolean mIsIpGateway;
  private DividerItemDecoration mDecoration;
  private final CompositeDisposable mDisposable = new CompositeDisposable();


  /**
   * Sensor type codes compared in isVue.
   */
  private final static int VUE = 37;
  private final static int VUE_METRIC = 84;
  private final static int VUE_OV = 85;

  private final Adapter.OnItemClickListener
      mOnItemClickListener = (view, position) -> {
    // position indexes the adapter's current items, so it only matches while this adapter backs
    // the list.
    WeatherStation station = mAdapter.getItems().get(position);

    // IP gateways and wired stations go to ID selection, and only a wireless station not behind a
    // gateway connects directly. For example, wireless=true with gateway=false connects, while
    // wireless=false with gateway=false selects an ID.
    if (mIsIpGateway || !mIsWirelessWS) {
      addFragment(R.id.fragmentContainerSecondary,
          SelectIdFragment.newInstance(mDeviceKey, station.getKey(), mIsWirelessWS, mIsIpGateway),
          true
      );
    } else {
      addFragment(R.id.fragmentContainerSecondary,
          ConnectToDeviceFragment.Companion.newInstance(
              mDeviceKey,
              station.getKey(),
              Device.DeviceType.WeatherStation,
              0,
              true,
              0),
          true
      );
    }
  };

  public static WeatherStationListFragment newInstance(
      String key,
      boolean isWirelessWS,
      boolean isIPGateway
  ) {
    // The values go into the arguments bundle so that the framework can restore them when it
    // recreates the fragment.
    Bundle bundle = new Bundle();
    WeatherStationListFragment fragment = new WeatherStationListFragment();
    bundle.putString(FRAGMENT_DATA_DEVICE_KEY, key);
    bundle.putBoolean(FRAGMENT_DATA_IS_WIRELESS, isWirelessWS);
    bundle.putBoolean(FRAGMENT_DATA_IS_IP_GATEWAY, isIPGateway);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int setContentView() {
    return R.layout.fragment_weatherstation_list_fix;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);

    // The flags are read only when the device key is present; otherwise all three fields stay
    // null.
    if ((getArguments() != null) && (getArguments().containsKey(FRAGMENT_DATA_DEVICE_KEY))) {
      mDeviceKey = getArguments().getString(FRAGMENT_DATA_DEVICE_KEY);
      mIsWirelessWS = getArguments().getBoolean(FRAGMENT_DATA_IS_WIRELESS);
      mIsIpGateway = getArguments().getBoolean(FRAGMENT_DATA_IS_IP_GATEWAY);
    }

    // The divider is built before the view exists and is attached to the list in initComponents.
    mDecoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
    mDecoration.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divider_view));
  }

  @Override
  protected void initComponents(View view) {
    super.initComponents(view);

    mStationList = view.findViewById(R.id.weather_station_list);
    mStationList.addItemDecoration(mDecoration);
  }

  @Override
  protected void initComponentsWithData() {
    super.initComponentsWithData();

    // An adapter that survived a view rebuild is reattached without reloading. Passing null is
    // harmless because initList uses the list only when it creates a new adapter.
    if (mAdapter != null) {
      initList(null);
    } else {
      if (mIsWirelessWS) {
        // The query runs on the io scheduler, and its result is observed on the main thread
        // because initList touches views. The subscription is kept in mDisposable so it ends with
        // the view.
        mDisposable.add(ThisApplication.get().getDataRepository().getWirelessWeatherStations()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::initList));
      } else {
        mDisposable.add(ThisApplication.get().getDataRepository().getWeatherStations()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::initList));
      }
    }
  }

  @Override
  protected String getScreenTitle() {
    return getString(R.string.em_weather_station);
  }

  private void initList(List<WeatherStation> weatherStations) {
    // The first delivery creates the adapter around the loaded list and attaches the click
    // listener.
    if (mAdapter == null) {
      mAdapter = new WeatherStationAdapter(getContext(), weatherStations);
      mAdapter.setOnItemClickListener(mOnItemClickListener);

      mStationList.setAdapter(mAdapter);
    } else {
      // A rebuilt RecyclerView starts with no adapter, so the kept adapter is attached again
      // before the refresh.
      if (mStationList.getAdapter() == null) {
        mStationList.setAdapter(mAdapter);
      }
      mAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onDestroyView() {
    // Disposing before super stops pending loads from calling initList on a destroyed view.
    mDisposable.dispose();
    super.onDestroyView();
  }

  @SuppressWarnings("unused")
  private boolean isVue(WeatherStation weatherStation) {
    // Returns true when the sensor type matches any one of the three codes.
    return (
        weatherStation.getSensorType() == VUE ||
            weatherStation.getSensorType() == VUE_METRIC ||
            weatherStation.getSensorType() == VUE_OV
    );
  }


}
