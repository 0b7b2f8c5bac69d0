/*
 * Shows the first install step for a device: a screen titled by device type with a pulsing
 * instruction image and a Connect button. Its arguments give a device key, child key, category
 * type, selected type, connection type and data type. For a Sensor, the button checks the location
 * permission and opens BLEProcessFragment; for any other type it opens ConnectToDeviceFragment in
 * the secondary container. A nearby device chosen in DiscoverNearbyDevicesFragment also opens
 * BLEProcessFragment, this time with that device's DID and type. The not-found Bluetooth event
 * clears the button's progress, and the registration is tied to the view's lifetime.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinex.commonble.bluetooth.BluetoothHelper;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;
import com.evrinex.enviromonitor.ui.fragments.ble.BLEProcessFragment;
import com.evrinex.enviromonitor.ui.fragments.dashboard.DashBoardFragment;
import com.evrinex.enviromonitor.ui.widget.DebouncingOnClickListener;
import com.evrinex.enviromonitor.ui.widget.view.connect.ConnectButton;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class InstallDeviceStepOneFragment extends TitledFragment implements BluetoothHelper.BluetoothEventListener, DiscoverNearbyDevicesFragment.OnNearByDeviceSelectListener {
    private static final int REQUEST_LOCATION = 3001;
    private static final String TAG = "InstallDeviceStepOneFragment";

    private static final String FRAGMENT_DATA_DEVICE_KEY = "device_key";
    private static final String FRAGMENT_DATA_DEVICE_TYPE = "device_type";
    private static final String FRAGMENT_DATA_CONNECTION_TYPE = "connection_type";
    private static final String FRAGMENT_DATA_CHILD_KEY = "child_key";
    private static final String FRAGMENT_DATA_SELECTED_DEVICE_TYPE = "selected_device_type";
    private static final String FRAGMENT_DATA_DATA_TYPE = "data_type";

    private TextView mConnectionTitle;
    private TextView mConnectionDescription;
    private TextView mConnectionDescriptionAlert;
    private ImageView mTopLayer;
    private ImageView mBottomLayer;
    private ConnectButton mConnectButton;
    private String mDeviceKey;
    private Device.DeviceType mDeviceType;
    /**
     * Never null after initData, because it falls back to mDeviceType there.
     */
    private Device.DeviceType selectedDeviceType;
    /**
     * Not read here beyond being passed to ConnectToDeviceFragment or BLEProcessFragment.
     */
    private int mConnectionType;
    /**
     * Only passed on to BLEProcessFragment.
     */
    private int dataType;
    private String mChildKey;

    /**
     * @param deviceKey The key of the installing device.
     * @param childKey The child key of the installing device.
     * @param deviceType The device type for the selected category (e.g. Gateway, Node, Sensor).
     * @param selectedDeviceType The device type selected by the user; falls back to deviceType when null.
     * @param connectionType The connection type passed on to the next screens.
     * @param dataType The data type passed on to the BLE process.
     */
    public static InstallDeviceStepOneFragment newInstance(String deviceKey, String childKey, Device.DeviceType deviceType, Device.DeviceType selectedDeviceType, int connectionType, int dataType) {
        // All six values go into the arguments Bundle so initData can restore them when the
        // fragment is recreated; selectedDeviceType may be null.
        final Bundle parameters = new Bundle();
        parameters.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey);
        parameters.putSerializable(FRAGMENT_DATA_DEVICE_TYPE, deviceType);
        parameters.putSerializable(FRAGMENT_DATA_SELECTED_DEVICE_TYPE, selectedDeviceType);
        parameters.putInt(FRAGMENT_DATA_CONNECTION_TYPE, connectionType);
        parameters.putString(FRAGMENT_DATA_CHILD_KEY, childKey);
        parameters.putInt(FRAGMENT_DATA_DATA_TYPE, dataType);

        final InstallDeviceStepOneFragment fragment = new InstallDeviceStepOneFragment();
        fragment.setArguments(parameters);

        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // requireArguments throws IllegalStateException when the fragment was not built with
        // newInstance.
        mDeviceKey = requireArguments().getString(FRAGMENT_DATA_DEVICE_KEY);
        mDeviceType = (Device.DeviceType) requireArguments().getSerializable(FRAGMENT_DATA_DEVICE_TYPE);
        selectedDeviceType = (Device.DeviceType) requireArguments().getSerializable(FRAGMENT_DATA_SELECTED_DEVICE_TYPE);
        // getInt returns 0 for a missing key, so an absent connection or data type reaches later
        // screens as 0.
        mConnectionType = requireArguments().getInt(FRAGMENT_DATA_CONNECTION_TYPE);
        mChildKey = requireArguments().getString(FRAGMENT_DATA_CHILD_KEY);
        dataType = requireArguments().getInt(FRAGMENT_DATA_DATA_TYPE);

        // Example: newInstance(key, child, Gateway, null, ...) leaves selectedDeviceType as
        // Gateway, which picks the standard gateway images in initAnimation.
        if (selectedDeviceType == null) {
            selectedDeviceType = mDeviceType;
        }
    }

    @Override
    protected void initComponents(View view) {
        super.initComponents(view);

        // 3 - no device found
        BluetoothHelper.getInstance().addListener(3, this);

        mConnectionTitle = view.findViewById(R.id.install_device_title);
        mConnectionDescription = view.findViewById(R.id.install_device_description);
        mConnectionDescriptionAlert = view.findViewById(R.id.install_device_description_alert);
        mBottomLayer = view.findViewById(R.id.install_device_back_layer);
        mTopLayer = view.findViewById(R.id.install_device_top_layer);
        mConnectButton = view.findViewById(R.id.install_device_connect);
        mConnectButton.setNext(true);
        // DebouncingOnClickListener filters repeated taps, so a quick double tap does not add two
        // fragments.
        mConnectButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(@NonNull View v) {
                // A Sensor goes straight to the BLE process; other types go to
                // ConnectToDeviceFragment with the selected type, and the child key and data type
                // are not passed on.
                if (mDeviceType == Device.DeviceType.Sensor) {
                    startBLEConnect();
                } else {
                    addFragment(R.id.fragmentContainerSecondary, ConnectToDeviceFragment.Companion.newInstance(mDeviceKey, mDeviceType, selectedDeviceType, mConnectionType), true);
                }
            }
        });
    }

    @Override
    protected void initComponentsWithData() {
        super.initComponentsWithData();

        // mToolbar is provided by TitledFragment; the FAQ action is hidden on this screen.
        mToolbar.getMenu().findItem(R.id.action_faq).setVisible(false);

        // Needs mDeviceType from initData and the views from initComponents, so both must have run
        // before this hook.
        initAnimation();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_install_device_step_one_fix;
    }

    @Override
    protected String getScreenTitle() {
        // Resolves the string id chosen by obtainScreenTitle into the toolbar title.
        return getString(obtainScreenTitle());
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared before the cancel so that the animation's end callback does not
        // start the loop again on a view that is going away.
        BluetoothHelper.getInstance().removeListener(3, this);
        mTopLayer.animate().setListener(null);
        mTopLayer.animate().cancel();

        super.onDestroyView();
    }

    /**
     * IP_Gateway and any other type without a case fall through to the gateway title: IP_Gateway
     * gives em_installing_gateway.
     */
    private int obtainScreenTitle() {
        switch (mDeviceType) {
            case Gateway:
            case Quectel_Gateway:
                return R.string.em_installing_gateway;
            case WeatherStation:
                return R.string.em_installing_weather_station;
            case Node:
                return R.string.em_installing_node;
            case Sensor:
                return R.string.em_installing_sensor;
        }

        return R.string.em_installing_gateway;
    }

    private void initAnimation() {
        // The image pair depends on both types: Gateway or Quectel_Gateway with IP_Gateway
        // selected shows the power images, and IP_Gateway with Quectel_Gateway selected shows the
        // gateway step images.
        switch (mDeviceType) {
            case Gateway:
            case Quectel_Gateway:
                if (selectedDeviceType == Device.DeviceType.IP_Gateway) {
                    mConnectionTitle.setText(R.string.em_animation_add_gateway_step_1_title);
                    mConnectionDescription.setText(Html.fromHtml(getString(R.string.em_add_ip_gateway_power_description)));
                    mBottomLayer.setImageResource(R.drawable.back_power);
                    mTopLayer.setImageResource(R.drawable.back_power_light);
                } else {
                    mConnectionTitle.setText(R.string.em_animation_add_gateway_step_1_title);
                    mConnectionDescription.setText(Html.fromHtml(getString(R.string.em_animation_add_gateway_step_1_description)));
                    mBottomLayer.setImageResource(R.drawable.add_gateway_step_1_1);
                    mTopLayer.setImageResource(R.drawable.add_gateway_step_1_2);
                }

                break;
            case WeatherStation:
                mConnectionTitle.setText(R.string.wl_ww_bluetooth_connection);
                mConnectionDescription.setText(Html.fromHtml(getString(R.string.em_animation_add_weather_station_step_1_description)));
                mBottomLayer.setImageResource(R.drawable.add_gateway_step_1_1);
                mTopLayer.setImageResource(R.drawable.add_gateway_step_1_2);
                break;
            case Node:
                mConnectionTitle.setText(R.string.em_animation_add_node_step_1_title);
                mConnectionDescription.setText(Html.fromHtml(getString(R.string.em_animation_add_node_step_1_description)));
                // The alert text is made visible only in the Node case, so for other types it
                // keeps the visibility the layout gives it.
                mConnectionDescriptionAlert.setText(Html.fromHtml(getString(R.string.em_animation_add_node_step_1_alert)));
                mConnectionDescriptionAlert.setVisibility(View.VISIBLE);
                mBottomLayer.setImageResource(R.drawable.add_node_step_1_1);
                mTopLayer.setImageResource(R.drawable.add_node_step_1_2);
                break;
            case Sensor:
                mConnectionTitle.setText(R.string.wl_ww_bluetooth_connection);
                mConnectionDescription.setText(Html.fromHtml(getString(R.string.em_animation_add_sensor_step_1_description)));
                mBottomLayer.setImageResource(R.drawable.add_sensor_step_1_1);
                mTopLayer.setImageResource(R.drawable.add_sensor_step_1_2);
                break;
            case IP_Gateway:
                // Because selectedDeviceType defaults to mDeviceType, an IP_Gateway with no
                // explicit selection takes the power branch.
                if (selectedDeviceType == Device.DeviceType.Quectel_Gateway) {
                    mConnectionTitle.setText(R.string.em_animation_add_gateway_step_1_title);
                    mConnectionDescription.setText(Html.fromHtml(getString(R.string.em_animation_add_gateway_step_1_description)));
                    mBottomLayer.setImageResource(R.drawable.add_gateway_step_1_1);
                    mTopLayer.setImageResource(R.drawable.add_gateway_step_1_2);
                } else {
                    mConnectionTitle.setText(R.string.em_animation_add_gateway_step_1_title);
                    mConnectionDescription.setText(Html.fromHtml(getString(R.string.em_add_ip_gateway_power_description)));
                    mBottomLayer.setImageResource(R.drawable.back_power);
                    mTopLayer.setImageResource(R.drawable.back_power_light);
                }

                break;
        }

        animateTopLayer();
    }

    private void animateTopLayer() {
        mTopLayer.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                mTopLayer.animate().setListener(null);
                mTopLayer.animate().alpha(1.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        super.onAnimationEnd(animation);
                        mTopLayer.animate().setListener(null);
                        animateTopLayer();
                    }
                });
            }
        });
    }

    /**
     * Passes mDeviceType for both type parameters and no DID. The button's progress set here is
     * cleared only by the not-found event, and on denial the permission request runs this method
     * again once the permission is granted.
     */
    @AfterPermissionGranted(REQUEST_LOCATION)
    private void startBLEConnect() {
        if (EasyPermissions.hasPermissions(requireContext(), DashBoardFragment.Companion.getPERMISSION_BLUETOOTH())) {
            mConnectButton.setProgress(true);
            addFragment(BLEProcessFragment.newInstance(mDeviceKey, mChildKey, mDeviceType, mDeviceType, mConnectionType, dataType), true);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.em_no_location_permission), REQUEST_LOCATION, DashBoardFragment.Companion.getPERMISSION_BLUETOOTH());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions so the @AfterPermissionGranted method runs on a
        // grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Events controller method. (See {@link BluetoothHelper.BluetoothEventListener}).
     *
     * @param id - id event.
     * @param object - objects associated with the event.
     */
    @Override
    public void onHandleEvent(int id, @Nullable Object... object) {
        // Only the not-found event is handled: it ends the button's progress state so the user can
        // try again.
        switch (id) {
            case 3: {
                mConnectButton.setProgress(false);
                break;
            }
        }
    }

    @Override
    public void onNearByDeviceSelected(String deviceDid, Device.DeviceType newDeviceType) {
        // Shows progress at once, but posts the fragment transaction to the button's message queue
        // so it runs after the current callback finishes.
        mConnectButton.setProgress(true);
        mConnectButton.post(() -> {
            // By the time the posted action runs, the fragment may have lost its activity or been
            // detached, so the step is skipped in that case.
            if (getActivity() == null || isDetached()) {
                return;
            }

            Log.v(TAG, "Start connect to device: " + deviceDid);
            // This overload carries the chosen DID and the new device type, and passes null for
            // the selected type.
            addFragment(BLEProcessFragment.newInstance(mDeviceKey, mChildKey, mDeviceType, null, mConnectionType, deviceDid, dataType, newDeviceType), true);
        });
    }
}
