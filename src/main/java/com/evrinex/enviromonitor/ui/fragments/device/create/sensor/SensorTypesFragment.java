/*
 * Lists the sensor types available for a device and lets the user drill down to a single sensor.
 * The list is loaded from the data repository, filtered by the vendor argument, and shown in a
 * RecyclerView with dividers. Choosing an entry whose make count is above one opens another
 * instance of this screen for that type; otherwise the sensors screen opens for that type and
 * make. The device key and connection type are passed down unchanged at each level.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.sensor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.domain.device.SensorInfo;
import com.evrinex.enviromonitor.ui.adapters.SensorTypeAdapter;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;
import com.evrinex.enviromonitor.ui.widget.Adapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SensorTypesFragment extends TitledFragment {

    /**
     * The vendor key's value is stored as mSensorType, which is used both as the repository filter
     * and as the title.
     */
    private static final String FRAGMENT_DATA_DEVICE_KEY = "device_key";
    private static final String FRAGMENT_DATA_DEVICE_VENDOR = "device_vendor_key";
    private static final String FRAGMENT_DATA_CONNECTION_TYPE = "connection_type";

    private String mDeviceKey;
    private String mSensorType;
    private int mConnectionType;
    private Disposable mDisposable;
    private RecyclerView mTypeList;
    private SensorTypeAdapter mAdapter;
    private DividerItemDecoration mDividerItemDecoration;

    public static SensorTypesFragment newInstance(String deviceKey, String deviceVendor, int connectionType) {
        Bundle args = new Bundle();
        args.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey);
        args.putString(FRAGMENT_DATA_DEVICE_VENDOR, deviceVendor);
        args.putInt(FRAGMENT_DATA_CONNECTION_TYPE, connectionType);

        SensorTypesFragment fragment = new SensorTypesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(FRAGMENT_DATA_DEVICE_KEY)) {
            mDeviceKey = getArguments().getString(FRAGMENT_DATA_DEVICE_KEY);
            mSensorType = getArguments().getString(FRAGMENT_DATA_DEVICE_VENDOR);
            mConnectionType = getArguments().getInt(FRAGMENT_DATA_CONNECTION_TYPE);
        }

        // Built here and added in initComponents, so a rebuilt view gets the divider again.
        mDividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_view));
    }

    @Override
    protected void initComponents(View view) {
        super.initComponents(view);

        mTypeList = view.findViewById(R.id.sensor_type_list);
        mTypeList.addItemDecoration(mDividerItemDecoration);
    }

    @Override
    protected void initComponentsWithData() {
        super.initComponentsWithData();

        // The result is delivered to initAdapter on the main thread once the repository emits.
        mDisposable = ThisApplication.get().getDataRepository().getAvailableSensors(mSensorType, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::initAdapter);
    }

    @Override
    protected String getScreenTitle() {
        // The top level, with no vendor, shows the generic title; a nested screen opened for a
        // type shows that type as its title.
        return TextUtils.isEmpty(mSensorType) ? getString(R.string.em_sensor_types) : mSensorType;
    }

    @Override
    public void onDestroyView() {
        mDisposable.dispose();
        super.onDestroyView();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_sensor_type_fix;
    }

    /**
     * The first emission creates the adapter with the loaded list and attaches the click listener.
     * Later calls keep that adapter, attach it again if the list has none (as after the view was
     * rebuilt), and ask it to redraw.
     */
    private void initAdapter(List<SensorInfo> sensors) {
        if (mAdapter == null) {
            mAdapter = new SensorTypeAdapter(getContext(), sensors);
            mAdapter.setOnItemClickListener(mOnItemClickListener);
            mTypeList.setAdapter(mAdapter);
        } else {
            if (mTypeList.getAdapter() == null) {
                mTypeList.setAdapter(mAdapter);
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the clicked item from the adapter at click time. For example, a make count of 3 opens
     * a nested type list for info.getType(), while a count of 1 opens the sensors screen directly
     * with that type, make and isSmd flag.
     */
    private Adapter.OnItemClickListener mOnItemClickListener = (view, position) -> {
        SensorInfo info = mAdapter.getItems().get(position);
        if (info.getMekeCountByType() > 1) {
            addFragment(R.id.fragmentContainerSecondary, SensorTypesFragment.newInstance(mDeviceKey, info.getType(), mConnectionType), true);
        } else {
            addFragment(R.id.fragmentContainerSecondary, SensorsFragment.Companion.newInstance(mDeviceKey, info.getType(), info.getMake(), info.isSmd(), mConnectionType), true);
        }
    };
}
