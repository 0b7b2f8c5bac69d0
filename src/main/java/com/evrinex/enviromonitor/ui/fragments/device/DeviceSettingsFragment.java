/*
 * Shows the settings list for one device (node, sensor, weather station or one of the gateway
 * kinds) and sends each tapped option to the screen that handles it. The key, type and sensor id
 * given to newInstance are read in initData. The device is then loaded from the data repository in
 * initComponentsWithData, and initDetails sets the title and navigation bar. initAdapter builds
 * the option list from SettingsFactory, adding delete or replace buttons by permission, and the
 * click listener opens fragments in the secondary container. Height and depth options load the
 * parent node and its sensor list, matching the sensorId argument. Every subscription goes into
 * one CompositeDisposable, which onDestroyView clears.
 */
package com.evrinex.enviromonitor.ui.fragments.device;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.api.response.SharedUser;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.repository.DataRepository;
import com.evrinex.enviromonitor.ui.adapters.SettingsAdapter;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;
import com.evrinex.enviromonitor.ui.fragments.ble.BLEReplaceUtils;
import com.evrinex.enviromonitor.ui.fragments.device.connect.ConnectToDeviceFragment;
import com.evrinex.enviromonitor.ui.fragments.device.connect.InstallDeviceStepOneFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.sensor.DepthValueFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.sensor.HeightValueFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.sensor.WiringDiagramFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.weatherstation.EditWeatherStationIdFragment;
import com.evrinex.enviromonitor.ui.fragments.device.details.DeviceHealthFragment;
import com.evrinex.enviromonitor.ui.fragments.device.details.EnterAccountPasswordFragment;
import com.evrinex.enviromonitor.ui.fragments.device.details.NetworkStatusFragment;
import com.evrinex.enviromonitor.ui.fragments.device.details.RetrieveLogFragment;
import com.evrinex.enviromonitor.ui.fragments.device.details.gateway.permission.ShareGatewayFragment;
import com.evrinex.enviromonitor.ui.fragments.dialogs.DeviceDialogUtils;
import com.evrinex.enviromonitor.ui.fragments.gallery.DeviceGalleryFragment;
import com.evrinex.enviromonitor.ui.fragments.map.DevicePositionFragment;
import com.evrinex.enviromonitor.ui.widget.Adapter;
import com.evrinex.enviromonitor.ui.widget.view.navigation.NavigationBar;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.SettingsFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DeviceSettingsFragment extends TitledFragment {
    /**
     * Bundle keys written by newInstance and read back by initData; they must stay in step between
     * the two methods.
     */
    private static final String FRAGMENT_DATA_DEVICE_KEY = "device_key";
    private static final String FRAGMENT_DATA_DEVICE_TYPE = "device_type";
    private static final String FRAGMENT_DATA_SENSOR_ID = "sensor_id";

    /**
     * Fragment-result key this fragment listens for on the parent fragment manager after opening
     * the transmitter id editor.
     */
    public static final String REQUEST_TRANSMITTER_ID = "request_transmitter_id";

    /**
     * Device key from the arguments; it is used both to load the device and as the key handed to
     * every child fragment the options open.
     */
    private String mDeviceKey;
    private Device.DeviceType mDeviceType;
    private Device mDevice;
    /**
     * Id of the sensor whose values the fetch helpers look up in a node's sensor list; it is 0
     * when the arguments carry no sensor id.
     */
    private long sensorId;

    private NavigationBar mNavigationBar;
    private RecyclerView mList;
    private SettingsAdapter mAdapter;
    /**
     * Set to true once wireless weather-station info arrives for the device and never set back to
     * false here; the delete dialog and the weather-station option list read it.
     */
    private boolean isWireless;

    /**
     * Holds every repository subscription so that onDestroyView can cancel them all at once.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Null until updateSharedUsers gets a result, and only loaded for gateway types; the
     * permission option does nothing while it is null or empty.
     */
    private List<SharedUser> mSharedUsers;

    /**
     * Registers with this fragment as lifecycle owner, so the listener only fires while this
     * fragment is at least started. Registering again for the same key replaces the earlier
     * listener rather than adding a second one.
     */
    private void addResultListener() {
        getParentFragmentManager()
                .setFragmentResultListener(REQUEST_TRANSMITTER_ID, this, (s, bundle) -> {
                    if (s.equals(REQUEST_TRANSMITTER_ID)) {
                        // Reloads the device and rebuilds the list so the edited transmitter id
                        // shows up; the 100 ms delay runs the reload on the list's handler after
                        // the result callback returns.
                        mList.postDelayed(this::initComponentsWithData, 100);
                    }
                });
    }

    /**
     * First step of opening the height or depth editor: it loads the parent node to get its device
     * id, then hands off to getNodeSensor.
     */
    private void getNodeDid(String parentKey, Boolean isDepth) {
        DataRepository dataRepository = ThisApplication.get().getDataRepository();
        // There is no observeOn here, so getNodeSensor is called on the io thread. That works
        // because getNodeSensor switches its own result to the main thread before it touches any
        // fragments.
        compositeDisposable.add(
                dataRepository.getNode(parentKey)
                        .subscribeOn(Schedulers.io())
                        .subscribe(nodeSensor -> {
                            getNodeSensor(parentKey, nodeSensor.getDeviceDid(), isDepth);
                        }, e -> {
                            // Failures are only logged, so a missing parent node means the tap
                            // silently opens nothing.
                            Log.e(TAG, "getNodeDid error");
                        })
        );
    }

    /**
     * Loads the node's sensors and opens either the depth editor or the height editor. It takes
     * all values from the sensor whose id equals sensorId, except the data type, which comes from
     * the first sensor with the same port.
     */
    private void getNodeSensor(String nodeKey, String nodeDid, Boolean isDepth) {
        DataRepository dataRepository = ThisApplication.get().getDataRepository();
        compositeDisposable.add(
                dataRepository.getSensorList(nodeKey)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .firstElement()
                        .subscribe(sensors -> {
                            String url = fetchUrl(sensors);
                            int environment = fetchEnvironment(sensors);
                            int port = fetchPort(sensors);
                            double height = fetchHeight(sensors);
                            // Uses the port just found rather than sensorId. For example, with
                            // port 0 (no sensor matched), this returns the data type of the first
                            // sensor whose port is 0.
                            int dataType = fetchDataType(sensors, port);
                            int depth = fetchDepth(sensors);
                            // isDepth is a boxed Boolean and is unboxed here; both callers pass a
                            // literal true or false.
                            if (isDepth) {
                                addFragment(
                                        R.id.fragmentContainerSecondary,
                                        DepthValueFragment.Companion.newInstance(
                                                String.valueOf(Integer.valueOf(mDeviceKey.substring(1))),
                                                mDeviceKey,
                                                null,
                                                null,
                                                dataType,
                                                depth
                                        ), true);
                            } else {
                                // The height editor is opened only for a matched sensor with a
                                // positive port; with port 0 or no match the tap does nothing.
                                if (port > 0) {
                                    addFragment(
                                            R.id.fragmentContainerSecondary,
                                            HeightValueFragment.Companion.newInstance(
                                                    nodeDid,
                                                    String.valueOf(Integer.valueOf(mDeviceKey.substring(1))),
                                                    height,
                                                    environment,
                                                    port,
                                                    dataType,
                                                    url,
                                                    i -> {
                                                    }
                                            ), true);
                                }
                            }
                        }, e -> {
                            Log.e(TAG, "getSensors error");
                        })
        );
    }

    /**
     * The only way to build this fragment with the arguments initData expects; mDeviceType must be
     * set before initComponentsWithData switches on it.
     */
    public static DeviceSettingsFragment newInstance(final Device.DeviceType deviceType, final String deviceKey, final long sensorId) {
        final DeviceSettingsFragment fragment = new DeviceSettingsFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey);
        // The device type is stored as Serializable and cast back to Device.DeviceType in
        // initData.
        arguments.putSerializable(FRAGMENT_DATA_DEVICE_TYPE, deviceType);
        arguments.putLong(FRAGMENT_DATA_SENSOR_ID, sensorId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initData(@Nullable final Bundle saveInstanceState) {
        super.initData(saveInstanceState);
        // Without the device key in the arguments, all three fields keep their defaults (null,
        // null and 0).
        if (getArguments() != null && getArguments().containsKey(FRAGMENT_DATA_DEVICE_KEY)) {
            mDeviceKey = getArguments().getString(FRAGMENT_DATA_DEVICE_KEY);
            mDeviceType = (Device.DeviceType) getArguments().getSerializable(FRAGMENT_DATA_DEVICE_TYPE);
            sensorId = getArguments().getLong(FRAGMENT_DATA_SENSOR_ID);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_device_settings_fix;
    }

    @Override
    protected String getScreenTitle() {
        // The title starts empty; initDetails fills it with the device's configured name once the
        // device is loaded.
        return "";
    }

    @Override
    protected void initComponents(@NonNull final View view) {
        super.initComponents(view);

        mNavigationBar = view.findViewById(R.id.navigation_bar);
        mList = view.findViewById(R.id.device_settings_list);
    }

    @Override
    protected void initComponentsWithData() {
        super.initComponentsWithData();
        final DataRepository dataRepository = ThisApplication.get().getDataRepository();
        Observable<? extends Device> observable;
        switch (mDeviceType) {
            case Node:
                observable = dataRepository.getNode(mDeviceKey);
                break;

            case Sensor:
                observable = dataRepository.getSensor(mDeviceKey);
                break;

            case WeatherStation:
                observable = dataRepository.getWeatherStation(mDeviceKey);
                break;

            case Gateway:
            case IP_Gateway:
            case Quectel_Gateway:
            default:
                observable = dataRepository.getGateway(mDeviceKey);
                break;
        }

        compositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::initDetails));
    }

    /**
     * Stores the loaded device, updates the title and navigation bar, then builds the option list.
     * The list can be built twice: once in a posted runnable and again if wireless weather-station
     * info arrives.
     */
    private void initDetails(@NonNull final Device device) {
        // The toolbar and navigation bar are only touched while the fragment still has an activity
        // and is not detached. The steps after this block still run.
        if (getActivity() != null && !isDetached()) {
            mDevice = device;
            mToolbar.setTitle(device.getConfiguration().getName());

            switch (device.getDeviceType()) {
                case Node:
                    mNavigationBar.setPosition(NavigationBar.ITEM_NODE_NO_NEXT);
                    break;

                case Sensor:
                    mNavigationBar.setPosition(NavigationBar.ITEM_SENSOR);
                    break;

                case WeatherStation:
                    mNavigationBar.setPosition(NavigationBar.ITEM_WEATHER_STATION);
                    break;

                case Gateway:
                case IP_Gateway:
                case Quectel_Gateway:
                    mNavigationBar.setPosition(NavigationBar.ITEM_GATEWAY_NO_NEXT);
                    break;

                default:
                    break;
            }
        }

        // Wireless info is looked up by the device's config id for every device type. Errors are
        // swallowed, so a device without such info keeps isWireless false.
        compositeDisposable.add(ThisApplication.get().getDataRepository()
                .getWirelessWeatherStationInfo(String.valueOf(device.getConfigId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(weatherStationInfo -> {
                    isWireless = true;
                    // Rebuilds the list with the wireless flag, replacing whatever adapter the
                    // posted runnable set up earlier.
                    initAdapter(device, true);
                }, throwable -> {
                }));

        // Posting defers the first build to the list's message queue. If wireless info has already
        // arrived by then, this build sees isWireless as true.
        mList.post(() -> {
            initAdapter(device, isWireless);
            // Shared users are only loaded for the three gateway types, and only after the adapter
            // exists, because updateSharedUsers walks mAdapter's items.
            if (!(mDeviceType == Device.DeviceType.Gateway
                    || mDeviceType == Device.DeviceType.IP_Gateway
                    || mDeviceType == Device.DeviceType.Quectel_Gateway)) {
                return;
            }
            updateSharedUsers(device);
        });
    }

    /**
     * Loads the users the gateway is shared with, keeps them for the permission option, and puts
     * their count into the permission item's subtitle.
     */
    private void updateSharedUsers(@NonNull final Device device) {
        compositeDisposable.add(ThisApplication.get().getDataRepository()
                .getSharedUsers(device.getSystemId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sharedUsers -> {
                    mSharedUsers = sharedUsers;
                    // Only permission items get the shared-user count in their subtitle. The list
                    // is redrawn once for each such item.
                    for (final OptionData data : mAdapter.getItems()) {
                        // permissions option
                        if (data.getType() == OptionData.TYPE_PERMISSION) {
                            data.setSubTitle(getString(R.string.em_gateway_settings_permission_descripiton, sharedUsers.size()));
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, throwable -> {
                }));
    }

    @Override
    public void onDestroyView() {
        // clear, rather than dispose, cancels pending loads so no callback reaches the destroyed
        // views, while the container stays usable if the view is created again.
        compositeDisposable.clear();
        super.onDestroyView();
    }

    /**
     * Builds a fresh option list and adapter and installs them on the list, replacing any earlier
     * adapter. It does nothing once the fragment has lost its activity or been detached.
     */
    private void initAdapter(@NonNull final Device device, boolean isWirelessWS) {
        if (getActivity() == null || isDetached()) return;

        List<OptionData> settings;
        switch (device.getDeviceType()) {
            case Node:
                settings = SettingsFactory.buildNodeSettings(requireContext(), device);
                break;

            case Sensor:
                settings = SettingsFactory.buildSensorSettings(requireContext(), device);
                break;

            case WeatherStation:
                // Only weather stations use the wireless flag when their options are built.
                settings = SettingsFactory.buildWeatherStationSettings(requireContext(), device, isWirelessWS);
                break;

            case Gateway:
            case IP_Gateway:
            case Quectel_Gateway:
            default:
                settings = SettingsFactory.buildGatewaySettings(requireContext(), device, 0);
                break;
        }

        // The same four permissions that hasWritePermission accepts; with read-only permissions
        // the list has no delete or replace button.
        if (device.getPermission() == Device.Permission.admin
                || device.getPermission() == Device.Permission.owner
                || device.getPermission() == Device.Permission.write
                || device.getPermission() == Device.Permission.write_pending_admin) {
            // Sensors and weather stations get only delete, nodes get replace and delete, and
            // gateways get replace and delete unless the permission is plain write. Plain write
            // gives gateways replace only.
            switch (device.getDeviceType()) {
                case WeatherStation:
                case Sensor:
                    settings.addAll(SettingsFactory.buildDeleteButton(requireContext()));
                    break;

                case Node:
                    settings.addAll(SettingsFactory.buildReplaceDeleteButtons(requireContext()));
                    break;

                case Gateway:
                case IP_Gateway:
                case Quectel_Gateway:
                    settings.addAll(device.getPermission() == Device.Permission.write
                            ? SettingsFactory.buildReplaceButtons(requireContext())
                            : SettingsFactory.buildReplaceDeleteButtons(requireContext()));
                    break;

                default:
            }
        }
        mAdapter = new SettingsAdapter(requireContext(), settings);

        // The listener looks up the tapped item by position in this adapter's items, so it always
        // reads the adapter most recently installed.
        mAdapter.setOnItemClickListener(mOnItemClickListener);

        mList.setAdapter(mAdapter);
    }

    /**
     * Sends each option type to its handler, usually a fragment added to the secondary container
     * with the last argument true. Some options first check permission or loaded data and return
     * early without opening anything.
     */
    private final Adapter.OnItemClickListener mOnItemClickListener = (view, position) -> {
        switch (mAdapter.getItems().get(position).getType()) {
            case OptionData.TYPE_FIRMWARE_UPDATE:
                addFragment(
                        R.id.fragmentContainerSecondary,
                        ConnectToDeviceFragment.Companion.newInstance(
                                mDeviceKey,
                                mDevice.getDeviceType(),
                                mDevice.getDeviceType(),
                                2), true);
                break;

            case OptionData.TYPE_BUTTON_DELETE:
                // The dialog is told whether the device is wireless; the password screen opens
                // only through the dialog's confirm callback.
                DeviceDialogUtils.showDeleteDialog(requireContext(), mDeviceType, isWireless, () -> {
                    addFragment(R.id.fragmentContainerSecondary,
                            EnterAccountPasswordFragment.newInstance(mDeviceType, mDeviceKey), true);
                });
                break;

            case OptionData.TYPE_ABOUT:
                addFragment(
                        R.id.fragmentContainerSecondary,
                        DeviceInfoFragment.newInstance(mDeviceType, mDeviceKey), true);
                break;

            case OptionData.TYPE_IMAGES:
                addFragment(
                        R.id.fragmentContainerSecondary,
                        DeviceGalleryFragment.newInstance(mDeviceKey, mDeviceType), true);
                break;

            case OptionData.TYPE_LOG:
                addFragment(
                        R.id.fragmentContainerSecondary,
                        DeviceHealthFragment.Companion.newInstance(mDeviceType, mDeviceKey), true);
                break;

            case OptionData.TYPE_LOCATION:
                addFragment(
                        R.id.fragmentContainerSecondary,
                        DevicePositionFragment.newInstance(mDeviceKey, mDeviceType), true);
                break;

            case OptionData.TYPE_RETRIEVE_LOG:
                addFragment(
                        R.id.fragmentContainerSecondary,
                        RetrieveLogFragment.newInstance(mDeviceType, mDeviceKey), true);
                break;

            case OptionData.TYPE_NETWORK_STATUS:
                addFragment(
                        R.id.fragmentContainerSecondary,
                        NetworkStatusFragment.Companion.newInstance(mDeviceKey), true);
                break;

            case OptionData.TYPE_PERMISSION:
                // Tapping the permission option does nothing until shared users have loaded and
                // there is at least one of them.
                if (mSharedUsers == null || mSharedUsers.size() == 0) {
                    return;
                }

                addFragment(
                        R.id.fragmentContainerSecondary,
                        ShareGatewayFragment.newInstance(mDeviceKey, mSharedUsers), true);
                break;

            case OptionData.TYPE_TRANSMITTER_ID:
                // Editing the transmitter id needs write-level permission; the result listener is
                // registered right before the editor opens so the list reloads when it reports
                // back.
                if (!hasWritePermission(mDevice)) {
                    return;
                }
                addResultListener();
                addFragment(
                    R.id.fragmentContainerSecondary,
                    EditWeatherStationIdFragment.newInstance(
                        mDevice.getKey(),
                            mDevice.getConfiguration().getTxId()),
                true);

                break;

            case OptionData.TYPE_WIRING_DIAGRAM:
                addFragment(
                    R.id.fragmentContainerSecondary,
                    WiringDiagramFragment.newInstance(mDeviceKey), true);
                break;
            case OptionData.TYPE_BUTTON_REPLACE:
                // Gateways can only be replaced when their configuration status is 1 or 4, and the
                // user first picks a gateway type, which is passed on as v. Other device types go
                // straight to the install screen with null in that place.
                if (BLEReplaceUtils.isGateway(mDevice.getDeviceType())) {
                    if ((mDevice.getConfiguration().getStatus() == 1) ||
                            (mDevice.getConfiguration().getStatus() == 4)) {
                        DeviceDialogUtils.chooseGatewayType(requireContext(), v -> {
                            addFragment(
                                    R.id.fragmentContainerSecondary,
                                    InstallDeviceStepOneFragment.newInstance(
                                            mDeviceKey,
                                            null,
                                            mDevice.getDeviceType(),
                                            v,
                                            3,
                                            0),
                                    true);
                        });
                    } else {
                        // A gateway in any other status gets an error message, and no screen
                        // opens.
                        showErrorMessage(
                                getString(R.string.common_error),
                                getString(R.string.em_replace_impossible_msg)
                        );
                    }
                } else {
                    addFragment(
                            R.id.fragmentContainerSecondary,
                            InstallDeviceStepOneFragment.newInstance(
                                    mDeviceKey,
                                    null,
                                    mDevice.getDeviceType(),
                                    null,
                                    3,
                                    0),
                            true);
                }
                break;

            case OptionData.TYPE_HEIGHT:
                // Height and depth are blocked only for read and read_pending_admin. Any other
                // permission passes this check, which is narrower than hasWritePermission.
                if (mDevice.getPermission() == Device.Permission.read
                        || mDevice.getPermission() == Device.Permission.read_pending_admin) {
                    return;
                }
                // false selects the height editor in getNodeSensor, and the data comes from the
                // parent node's sensors.
                getNodeDid(mDevice.getParentKey(), false);
                break;

            case OptionData.TYPE_DEPTH:
                if (mDevice.getPermission() == Device.Permission.read
                        || mDevice.getPermission() == Device.Permission.read_pending_admin) {
                    return;
                }
                // true selects the depth editor.
                getNodeDid(mDevice.getParentKey(), true);
                break;

            default:
                break;
        }
    };

    /**
     * Returns the environment of the first sensor whose id equals sensorId, or 0 when no sensor
     * matches.
     */
    private int fetchEnvironment(List<Device> sensors) {
        for (Device sensor : sensors) {
            if (sensor.getId() == sensorId) {
                return sensor.getEnvironment();
            }
        }
        return 0;
    }

    /**
     * Maps the matching sensor's environment to one of its measurement URLs. Environment 1 is the
     * well URL, 2 the tank, 3 the river, 4 the roadway and 5 the stream. Any other value leaves
     * the URL unchanged.
     */
    private String fetchUrl(List<Device> sensors) {
        String url = "";
        // Unlike the other lookups this loop does not stop at a match, so if several sensors share
        // sensorId, the last one with a known environment sets the URL.
        for (Device sensor : sensors) {
            if (sensor.getId() == sensorId) {
                switch (sensor.getEnvironment()) {
                    case 1:
                        url = sensor.getSensorInfo().getMeasureWellUrl();
                        break;

                    case 2:
                        url = sensor.getSensorInfo().getMeasureTankUrl();
                        break;

                    case 3:
                        url = sensor.getSensorInfo().getMeasureRiverUrl();
                        break;

                    case 4:
                        url = sensor.getSensorInfo().getMeasureRoadwayUrl();
                        break;

                    case 5:
                        url = sensor.getSensorInfo().getMeasureStreamUrl();
                        break;

                    default:
                        break;
                }
            }
        }
        return url;
    }

    /**
     * Returns the port of the first sensor whose id equals sensorId, or 0 when no sensor matches.
     * getNodeSensor reads 0 as no height editor.
     */
    private int fetchPort(List<Device> sensors) {
        for (Device sensor : sensors) {
            if (sensor.getId() == sensorId) {
                return sensor.getPort();
            }
        }
        return 0;
    }

    /**
     * Returns the height of the first sensor whose id equals sensorId, or 0.0 when no sensor
     * matches.
     */
    private double fetchHeight(List<Device> sensors) {
        for (Device sensor : sensors) {
            if (sensor.getId() == sensorId) {
                return sensor.getHeight();
            }
        }
        return 0.0;
    }

    /**
     * Returns the depth of the first sensor whose id equals sensorId, or 0 when no sensor matches.
     */
    private int fetchDepth(List<Device> sensors) {
        for (Device sensor : sensors) {
            if (sensor.getId() == sensorId) {
                return sensor.getDepth();
            }
        }
        return 0;
    }

    /**
     * Matches on port, not on sensor id: it returns the data type of the first sensor with that
     * port, or 0 when no sensor has it.
     */
    private int fetchDataType(List<Device> sensors, int port) {
        for (Device sensor : sensors) {
            if (sensor.getPort() == port) {
                return sensor.getSensorInfo().getDatatype();
            }
        }
        return 0;
    }

    /**
     * True for admin, owner, write and write_pending_admin, the same set that initAdapter uses to
     * add delete and replace buttons; it is public and static so other code can apply the same
     * rule.
     */
    public static boolean hasWritePermission(@NonNull final Device device) {
        return device.getPermission() == Device.Permission.admin
                || device.getPermission() == Device.Permission.owner
                || device.getPermission() == Device.Permission.write
                || device.getPermission() == Device.Permission.write_pending_admin;
    }
}
