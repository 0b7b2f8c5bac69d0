/*
 * Shows one node's sensors in a list and lets users with permission add sensors up to a fixed
 * limit. initComponentsWithData starts two repository subscriptions on the io scheduler: the node
 * itself feeds the toolbar title and the add-menu check, and the node's sensor list feeds the
 * adapter. Both results reach the main thread in no fixed order, so the shared devices field and
 * the sensor-count limit are checked in both paths. Taps open a settings screen for the node or
 * for a sensor, or the sensor-type picker, in the secondary container.
 */
package com.evrinex.enviromonitor.ui.fragments.device;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.repository.DataRepository;
import com.evrinex.enviromonitor.ui.adapters.SensorAdapter;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.sensor.SensorTypesFragment;
import com.evrinex.enviromonitor.ui.widget.Adapter;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.mikepenz.iconics.IconicsDrawable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DeviceNodeDetailsFragment extends TitledFragment {

    private static final String FRAGMENT_DATA_DEVICE_KEY = "device_key";
    private SensorAdapter mAdapter;
    private String mDeviceKey;
    private DividerItemDecoration mDividerDecoration;
    private CompositeDisposable mDisposable;
    private RecyclerView mList;
    private FloatingActionMenu mAddNewMenu;

    /**
     * The latest sensor list, kept so that validateAddSensor can apply the count limit if the node
     * arrives after the list.
     */
    private List<Device> devices;
    /**
     * Once a node has this many sensors, the add menu is hidden.
     */
    private static final int MAX_SENSORS_AVAILABLE = 4;

    public static DeviceNodeDetailsFragment newInstance(String deviceKey) {
        Bundle args = new Bundle();
        args.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey);
        DeviceNodeDetailsFragment fragment = new DeviceNodeDetailsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(FRAGMENT_DATA_DEVICE_KEY)) {
            mDeviceKey = getArguments().getString(FRAGMENT_DATA_DEVICE_KEY);
        }

        // The divider drawable needs a Context, so the decoration is built only when one is
        // available.
        if (getContext() != null && !isDetached()) {
            mDividerDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            mDividerDecoration.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divider_view));
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_node_details_fix;
    }

    @Override
    protected String getScreenTitle() {
        return "";
    }

    @Override
    protected void initComponents(View view) {
        super.initComponents(view);
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_details) {
                // A sensor id of 0 is passed, because this screen opens the node's own settings,
                // not a sensor's.
                addFragment(R.id.fragmentContainerSecondary, DeviceSettingsFragment.newInstance(Device.DeviceType.Node, mDeviceKey, 0), true);
            }
            return false;
        });

        mList = view.findViewById(R.id.device_details_device_list);
        mList.addItemDecoration(mDividerDecoration);
        mAddNewMenu = view.findViewById(R.id.device_details_add_new);
        // Tapping outside the floating menu closes it.
        mAddNewMenu.setClosedOnTouchOutside(true);
        FloatingActionButton addSensor = view.findViewById(R.id.device_details_add_sensor);
        addSensor.setOnClickListener(mFloatingClickListener);
        addSensor.setImageDrawable(new IconicsDrawable(requireActivity())
                .icon("mai-site")
                .sizeDp(24)
                .color(Color.BLACK));
    }

    protected void initComponentsWithData() {
        super.initComponentsWithData();
        DataRepository dataRepository = ThisApplication.get().getDataRepository();
        mDisposable = new CompositeDisposable();
        mDisposable.add(
                dataRepository
                        .getNode(mDeviceKey)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::initDetails)
        );
        mDisposable.add(
                dataRepository
                        .getSensorList(mDeviceKey)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::initDeviceList)
        );
    }

    @Override
    public void onDestroyView() {
        mDisposable.dispose();
        super.onDestroyView();
    }

    private void initDetails(Device device) {
        mToolbar.setTitle(device.getConfiguration().getName());
        validateAddSensor(device);
    }

    private void initDeviceList(List<Device> deviceList) {
        this.devices = deviceList;
        // Example: a list of 4 sensors hides the add menu. This method never shows the menu again,
        // which is left to validateAddSensor.
        if (deviceList.size() >= MAX_SENSORS_AVAILABLE) {
            mAddNewMenu.setVisibility(View.GONE);
        }

        // The adapter is built once from the first list, and later emissions only refresh it.
        if (mAdapter == null) {
            mAdapter = new SensorAdapter(getContext(), deviceList);
            mAdapter.setHasStableIds(true);
            mAdapter.setOnItemClickListener(mOnItemClickListener);
            mList.setAdapter(mAdapter);
        } else {
            // After the view is rebuilt, the new RecyclerView has no adapter while mAdapter still
            // exists, so it is attached again.
            if(mList.getAdapter()== null){
                mList.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void validateAddSensor(Device device) {
        // With no permission data the menu is shown. Each other branch can hide it.
        if (device == null || device.getPermission() == null) {
            mAddNewMenu.setVisibility(View.VISIBLE);
            return;
        }
        // Read-only permissions never allow adding a sensor, whatever the count.
        if (device.getPermission() == Device.Permission.read_pending_admin || device.getPermission() == Device.Permission.read) {
            mAddNewMenu.setVisibility(View.GONE);
            return;
        }
        // devices is null if the sensor list has not arrived yet. The count is then enforced later
        // in initDeviceList.
        if (devices != null && devices.size() >= MAX_SENSORS_AVAILABLE) {
            mAddNewMenu.setVisibility(View.GONE);
            return;
        }
        mAddNewMenu.setVisibility(View.VISIBLE);
    }

    private final Adapter.OnItemClickListener mOnItemClickListener = new Adapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The position is looked up in the adapter's own items, so the tapped row and the
            // opened sensor match.
            Device device = mAdapter.getItems().get(position);
            addFragment(R.id.fragmentContainerSecondary, DeviceSettingsFragment.newInstance(Device.DeviceType.Sensor, device.getKey(), device.getId()), true);
        }
    };

    private final View.OnClickListener mFloatingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the sensor-type picker for this node, with no sensor chosen yet (null, 0).
            addFragment(R.id.fragmentContainerSecondary, SensorTypesFragment.newInstance(mDeviceKey, null, 0), true);
        }
    };
}
