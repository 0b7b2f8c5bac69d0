/*
 * Runs the on-screen sequence that finds a nearby BLE device, connects to it, checks it against
 * the backend and against the device's own firmware, and then hands over to a details screen.
 * Arguments from newInstance are read in initData and views are bound in initComponents.
 * initComponentsWithData then subscribes to the repository callback stream, registers for
 * BluetoothHelper events 1 and 3, and starts the lookup. When event 1 arrives, the connected
 * device name is built and onDeviceConnected branches on mConnectionType into backend availability
 * and gateway-type checks, a replace-support flow, or a firmware update flow run through the
 * shared WLBluetoothFlowManager singleton. Each step reports through updateCurrentState, and
 * STATE_COMPLETE triggers openNextScreen. The steps share mConnectedDeviceName, mDevice,
 * mNewDeviceType, mPort, firmwareUpdateStarted and mDisposable, and network answers arrive later
 * on the callback stream rather than as return values.
 */
package com.evrinex.enviromonitor.ui.fragments.ble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrinex.commonble.bluetooth.BluetoothHelper;
import com.evrinex.commonble.bluetooth.events.AbstractBleEvent;
import com.evrinex.commonble.bluetooth.events.BleEventResolver;
import com.evrinex.commonble.bluetooth.events.EventCfgSysparams;
import com.evrinex.commonble.bluetooth.events.EventFirmwareDownload;
import com.evrinex.commonble.bluetooth.events.EventParamNodeInfo;
import com.evrinex.commonble.bluetooth.transaction.WLBluetoothFlowManager;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.api.response.DeviceAvailability;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.domain.ble.DomainToBLEConverter;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.dto.WLGateway;
import com.evrinex.enviromonitor.domain.dto.WLNode;
import com.evrinex.enviromonitor.domain.dto.WLSensor;
import com.evrinex.enviromonitor.domain.dto.WLWeatherStation;
import com.evrinex.enviromonitor.domain.firmware.Chunk;
import com.evrinex.enviromonitor.domain.firmware.Platform;
import com.evrinex.enviromonitor.repository.DataRepository;
import com.evrinex.enviromonitor.repository.IDatabase;
import com.evrinex.enviromonitor.ui.fragments.BaseFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.CreateSensorOrWSFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.gateway.CreateGatewayDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.node.CreateNodeDetailsFragment;
import com.evrinex.enviromonitor.ui.widget.threedot.ThreeDotView;
import com.evrinex.enviromonitor.utils.DateUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * BluetoothHelper calls onHandleEvent for the event codes this fragment registers in
 * initBLEHandling; dispatchDeviceNotFount looks for this same interface on the fragment below.
 */
public class BLEProcessFragment extends BaseFragment implements BluetoothHelper.BluetoothEventListener {
    private static final String TAG = BLEProcessFragment.class.getSimpleName();
    private static final String FRAGMENT_DATA_DEVICE_KEY = "device_key";
    private static final String FRAGMENT_DATA_CHILD_DEVICE_KEY = "child_key";
    /**
     * Only the eight-argument newInstance writes this key and FRAGMENT_DATA_NEW_DEVICE_TYPE. After
     * the six-argument factory, initData leaves mNearBy null and reads null for mNewDeviceType.
     */
    private static final String FRAGEMTN_DATA_NEARBY_DEVICE = "nearby_device";
    private static final String FRAGMENT_DATA_DEVICE_TYPE = "device_type";
    private static final String FRAGMENT_DATA_NEW_DEVICE_TYPE = "new_device_type";
    private static final String FRAGMENT_DATA_SELECTED_DEVICE_TYPE = "selected_device_type";
    private static final String FRAGMENT_DATA_CONNECTION_TYPE = "connection_type";
    private static final String FRAGEMTN_DATA_DATA_TYPE = "data_type";

    /**
     * Format for the connected device name. The id from event 1 loses its first two characters and
     * the rest is appended after this fixed text, so an id "XYABCD" becomes "001D0AABCD".
     */
    private static final String BLE_DEVICE_NAME_PREFIX = "001D0A%1$s";

    /**
     * Bound in initComponents. Step and progress updates reach them through post calls, so they
     * run on the UI thread whatever thread reports the progress.
     */
    private View mProgressContainer;
    private View mHorizontalProgress;
    private TextView mDescription;
    private TextView mCurrentStep;
    private TextView mProgressDescription;
    private ThreeDotView mDotView;
    private ProgressBar mProgress;

    /**
     * Read by nearly every switch in this class to choose texts, lookup targets, the create path
     * and the details screen.
     */
    private Device.DeviceType mDeviceType;
    /**
     * Stays null unless one of three things sets it: the eight-argument factory supplies it, the
     * repair path in checkDeviceCompatibility copies mDeviceType, or the gateway-type callback
     * derives it from the backend string. openGatewayDetails reads it only when mConnectionType is
     * 3.
     */
    private Device.DeviceType mNewDeviceType;
    /**
     * Read only by the replace and repair checks in BLEReplaceUtils.
     */
    private Device.DeviceType selectedDeviceType;
    /**
     * Chooses the path. Values 0, 2 and 3 each have a branch in onDeviceConnected, while 1 only
     * affects the lookup and openNextScreen. None of these switches has a default, so any other
     * value does nothing in them.
     */
    private int mConnectionType;
    /**
     * Passed unchanged to CreateSensorOrWSFragment in openSensorDetails and read nowhere else.
     */
    private int dataType;

    /**
     * Set only in performDeviceLookup from the first emission of the device accessor, so it stays
     * null when no device key was given. checkDeviceCompatibility sends the user back in that
     * case.
     */
    private Device mDevice;
    private String mDeviceKey;
    private String mChildKey;
    private CompositeDisposable mDisposable;
    private String mNearBy;
    /**
     * Set when event 1 arrives and null before that. Used as the id for the network checks, the
     * details screens and every RFU log line.
     */
    private String mConnectedDeviceName;
    /**
     * Replaced by startCreateSensor's flow when progress step 68 reports ports, then read by
     * openSensorDetails for the port number and the clean-up flag.
     */
    private BleEventResolver.PortWrapper mPort = BleEventResolver.PortWrapper.nullPort(); // used to store the first available port

    /**
     * Main-looper handler that moves dialogs and fragment transactions onto the UI thread, because
     * several callers are flow listener callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True from the moment the user accepts a firmware update until either the target version is
     * read back or back is pressed. onDestroy logs an abandoned update while it is still true.
     */
    private boolean firmwareUpdateStarted = false;
    /**
     * Last chunk id the device requested. 0 means no request has been seen yet, which is what
     * performChunkUpload tests to spot a first request that is not chunk 1.
     */
    private int previouseChunkId = 0;

    /**
     * Step codes for updateCurrentState and updateCurrentProgress. Only STATE_COMPLETE does more
     * than change text, and the availability and compatibility steps share one title.
     */
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CHECK_DEVICE_AVAILABILITY = 2;
    private static final int STATE_CHECK_FIRMWARE_UPDATE = 3;
    private static final int STATE_FIRMWARE_UPDATING = 4;
    private static final int STATE_REBOOT = 5;
    private static final int STATE_COMPLETE = 6;
    private static final int STATE_CHECK_DEVICE_COMPATIBILITY = 7;
    private static final int STATE_CHECK_GATEWAY_TYPE = 8;

    /**
     * Factory without a nearby name or new device type, so initDeviceLookup falls back to the
     * key-based or type-based search.
     */
    public static BLEProcessFragment newInstance(String deviceKey,
                                                 String childDeviceKey,
                                                 Device.DeviceType deviceType,
                                                 Device.DeviceType selectedDeviceType,
                                                 int connectionType,
                                                 int dataType) {
        Bundle args = new Bundle();
        args.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey);
        args.putString(FRAGMENT_DATA_CHILD_DEVICE_KEY, childDeviceKey);
        args.putSerializable(FRAGMENT_DATA_DEVICE_TYPE, deviceType);
        args.putSerializable(FRAGMENT_DATA_SELECTED_DEVICE_TYPE, selectedDeviceType);
        args.putInt(FRAGMENT_DATA_CONNECTION_TYPE, connectionType);
        args.putInt(FRAGEMTN_DATA_DATA_TYPE, dataType);

        BLEProcessFragment fragment = new BLEProcessFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Factory that also passes a preselected new device type and a nearby device name.
     * initDeviceLookup and performDeviceLookup prefer a non-empty nearby name over the type-based
     * search.
     */
    public static BLEProcessFragment newInstance(String deviceKey,
                                                 String childDeviceKey,
                                                 Device.DeviceType deviceType,
                                                 Device.DeviceType selectedDeviceType,
                                                 int connectionType,
                                                 String nearbyDevice,
                                                 int dataType,
                                                 Device.DeviceType newDeviceType) {
        Bundle args = new Bundle();
        args.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey);
        args.putString(FRAGMENT_DATA_CHILD_DEVICE_KEY, childDeviceKey);
        args.putSerializable(FRAGMENT_DATA_DEVICE_TYPE, deviceType);
        args.putSerializable(FRAGMENT_DATA_SELECTED_DEVICE_TYPE, selectedDeviceType);
        args.putInt(FRAGMENT_DATA_CONNECTION_TYPE, connectionType);
        args.putString(FRAGEMTN_DATA_NEARBY_DEVICE, nearbyDevice);
        args.putInt(FRAGEMTN_DATA_DATA_TYPE, dataType);
        args.putSerializable(FRAGMENT_DATA_NEW_DEVICE_TYPE, newDeviceType);

        BLEProcessFragment fragment = new BLEProcessFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_ble_process_fix;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Drops any link left by an earlier screen before this one starts its own lookup. It runs
        // even when the arguments turn out to be missing.
        BluetoothHelper.getInstance().disconnect();

        // Without a device key entry the other fields keep their defaults. The key may still be
        // present with a null value, which initDeviceLookup treats as empty.
        if (getArguments() == null || !getArguments().containsKey(FRAGMENT_DATA_DEVICE_KEY)) {
            return;
        }

        mDeviceKey = getArguments().getString(FRAGMENT_DATA_DEVICE_KEY);
        mChildKey = getArguments().getString(FRAGMENT_DATA_CHILD_DEVICE_KEY);
        // getSerializable yields null for an absent key, so these casts give null rather than
        // failing when a factory left a type out.
        mDeviceType = (Device.DeviceType) getArguments().getSerializable(FRAGMENT_DATA_DEVICE_TYPE);
        selectedDeviceType = (Device.DeviceType) getArguments().getSerializable(FRAGMENT_DATA_SELECTED_DEVICE_TYPE);
        mConnectionType = getArguments().getInt(FRAGMENT_DATA_CONNECTION_TYPE);
        dataType = getArguments().getInt(FRAGEMTN_DATA_DATA_TYPE);
        mNewDeviceType = (Device.DeviceType) getArguments().getSerializable(FRAGMENT_DATA_NEW_DEVICE_TYPE);

        if (getArguments().containsKey(FRAGEMTN_DATA_NEARBY_DEVICE)) {
            mNearBy = getArguments().getString(FRAGEMTN_DATA_NEARBY_DEVICE);
        }
    }

    @Override
    protected void initComponents(View rootView) {
        mProgressContainer = rootView.findViewById(R.id.connect_to_device_progress);
        mHorizontalProgress = rootView.findViewById(R.id.connect_to_device_progress_container);
        mDescription = rootView.findViewById(R.id.connect_to_device_main_description);
        mCurrentStep = rootView.findViewById(R.id.connect_to_device_step_description);
        mProgressDescription = rootView.findViewById(R.id.connect_to_device_step_progress);
        mDotView = rootView.findViewById(R.id.connect_to_device_progress_three_dot);
        mProgress = rootView.findViewById(R.id.connect_to_device_update_progress);
    }

    @Override
    protected void initComponentsWithData() {
        super.initComponentsWithData();

        // Must exist before initAPICallback, initDeviceLookup and the details lookups add to it;
        // onDestroyView disposes it. The callback stream is subscribed before the lookup, so it is
        // already listening when the first network check goes out after connection.
        mDisposable = new CompositeDisposable();
        initAPICallback();
        initBLEHandling(true);
        initDescription();
        initDeviceLookup();
        animateIn();
    }

    @Override
    public void onPause() {
        // Stops any scan and unregisters both events while paused; onResume registers them again.
        initBLEHandling(false);

        super.onPause();
    }

    @Override
    public void onResume() {
        initBLEHandling(true);

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Cancels the callback stream and any pending repository lookups together, so their
        // subscribers cannot touch views that no longer exist.
        if (mDisposable != null) {
            mDisposable.dispose();
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // An update still marked as running when the fragment dies is logged as abandoned.
        // onBackPressed clears the flag first, so leaving by back logs this only once.
        if (firmwareUpdateStarted) {
            loggingService.logInfo(makeRfuAbandonedInfoMessage(mConnectedDeviceName));
        }

        // Unregisters, stops scanning, stops the flow manager and closes a connected link, so no
        // BLE callback reaches this fragment after destruction.
        initBLEHandling(false);
        stopAllProcess();

        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        if (firmwareUpdateStarted) {
            // Cleared before logging so that onDestroy, which checks the same flag, does not write
            // a second abandoned line.
            firmwareUpdateStarted = false;
            loggingService.logInfo(makeRfuAbandonedInfoMessage(mConnectedDeviceName));
        }

        WLBluetoothFlowManager.getInstance().stop(true);

        // A connected link is closed; otherwise the lookup may still be scanning, so scanning is
        // stopped instead.
        if (BluetoothHelper.getInstance().isConnected()) {
            BluetoothHelper.getInstance().disconnect();
        } else {
            BluetoothHelper.getInstance().stopScanning();
        }

        // Fades out and pops one back-stack entry. Returning true tells the caller the back press
        // was consumed.
        animateOut(1);

        return true;
    }

    @Override
    public void onHandleEvent(int event, Object... data) {
        switch (event) {
            // Event 1 carries the device id in data[0]. Scanning stops because a link now exists.
            case 1:
                // device connected
                BluetoothHelper.getInstance().stopScanning();
                // Must run before onDeviceConnected, because checkDeviceSupportReplace and
                // checkFirmwareUpdate take the device name from the flow manager's GATT.
                WLBluetoothFlowManager.getInstance().setBluetoothGatt(BluetoothHelper.getInstance().getBluetoothGatt());
                mConnectedDeviceName = String.format(BLE_DEVICE_NAME_PREFIX, String.valueOf(data[0]).substring(2));

                Log.v(TAG, "Connected to device: " + mConnectedDeviceName);

                onDeviceConnected();
                break;
            // Event 3 is handled exactly like a back press: the flow stops, the link or scan ends
            // and this screen is popped.
            case 3:
                onBackPressed();
                break;
        }
    }

    private void initDescription() {
        // Gateway types and weather stations share one description, and nodes and sensors share
        // the other. The connecting step is shown in both cases.
        switch (mDeviceType) {
            case Gateway:
            case IP_Gateway:
            case Quectel_Gateway:
            case WeatherStation:
                mDescription.setText(R.string.em_connect_steps_description);
                break;
            case Node:
            case Sensor:
                mDescription.setText(R.string.em_connect_steps_description_node);
                break;
        }

        updateCurrentState(STATE_CONNECTING);
    }

    private void updateCurrentState(final int state) {
        // Posted to the view queue so callers on any thread can report steps. For STATE_COMPLETE
        // this means openNextScreen runs on the UI thread after anything already queued.
        mCurrentStep.post(() -> {
            switch (state) {
                case STATE_CONNECTING:
                    mCurrentStep.setText(R.string.em_connection_connecting_title);
                    break;
                case STATE_CHECK_GATEWAY_TYPE:
                    mCurrentStep.setText(R.string.em_connection_check_gateway_type);
                    break;
                case STATE_CHECK_DEVICE_AVAILABILITY:
                case STATE_CHECK_DEVICE_COMPATIBILITY:
                    mCurrentStep.setText(R.string.em_connection_check_device_availability_title);
                    break;
                case STATE_CHECK_FIRMWARE_UPDATE:
                    mCurrentStep.setText(R.string.em_connection_check_device_fu_title);
                    break;
                case STATE_FIRMWARE_UPDATING:
                    mCurrentStep.setText(R.string.em_connection_fu_title);
                    break;
                case STATE_REBOOT:
                    // The three gateway types get the gateway reboot text; every other type gets
                    // the short node text.
                    int reboot = (mDeviceType == Device.DeviceType.Gateway ||
                            mDeviceType == Device.DeviceType.IP_Gateway ||
                            mDeviceType == Device.DeviceType.Quectel_Gateway)
                            ? R.string.em_connect_steps_reboot : R.string.em_ble_node_reboot_short;
                    mCurrentStep.setText(reboot);
                    break;
                case STATE_COMPLETE:
                    openNextScreen();
                    break;
            }
        });
    }

    private void updateCurrentProgress(final int state, final int percent) {
        // Builds a format such as "42%1$s" and later fills the slot with "%", giving "42%". This
        // keeps a literal percent sign out of the format pattern.
        final String progress = percent + "%1$s";

        mHorizontalProgress.post(() -> {
            mHorizontalProgress.setVisibility(View.VISIBLE);

            switch (state) {
                // Reboot hides the percentage text and turns the bar indeterminate. The updating
                // case sets both the text and the bar value.
                case STATE_REBOOT:
                    mProgressDescription.setVisibility(View.INVISIBLE);
                    mProgress.setIndeterminate(true);
                    break;
                case STATE_FIRMWARE_UPDATING:
                    mProgressDescription.setText(String.format(progress, "%"));
                    mProgress.setProgress(percent);
                    break;
            }

            // The three-dot animation is hidden as soon as any bar progress is shown.
            mDotView.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * Chooses the lookup target. With no device key it uses the nearby name if present, otherwise
     * the BLE type string of mDeviceType. With a key, the stored device is read first and
     * performDeviceLookup decides.
     */
    private void initDeviceLookup() {
        // An existing link is closed so the lookup always begins disconnected.
        if (BluetoothHelper.getInstance() != null && BluetoothHelper.getInstance().isConnected()) {
            BluetoothHelper.getInstance().disconnect();
        }

        if (TextUtils.isEmpty(mDeviceKey)) {
            if (TextUtils.isEmpty(mNearBy)) {
                // With no key, no nearby name and no type, no lookup starts at all.
                if (mDeviceType != null) {
                    BluetoothHelper.getInstance().deviceLookup(getActivity(), mDeviceType.getTypeForBLE());
                }
            } else {
                BluetoothHelper.getInstance().deviceLookup(getActivity(), mNearBy);
            }
        } else {
            // The accessor emits again each time a later screen reads the device; only the first
            // emission starts the lookup, or the link those screens use would be dropped.
            mDisposable.add(
                    obtainDeviceAccessor()
                            .take(1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::performDeviceLookup));
        }
    }

    /**
     * Stores the device, then picks the target by connection type. Type 0 searches sensors and
     * weather stations by their stored DID and other types by nearby name or BLE type. Types 1 and
     * 2 use the nearby name or the stored DID. Type 3 uses the nearby name or the BLE type.
     * Example: type 1 with an empty nearby name and a stored DID "X" searches for "X".
     */
    private void performDeviceLookup(Device device) {
        mDevice = device;

        switch (mConnectionType) {
            case 0:
                switch (mDeviceType) {
                    case Sensor:
                    case WeatherStation:
                        BluetoothHelper.getInstance().deviceLookup(getActivity(), device.getDeviceDid());
                        break;
                    default:
                        if (TextUtils.isEmpty(mNearBy)) {
                            BluetoothHelper.getInstance().deviceLookup(getActivity(), mDeviceType.getTypeForBLE());
                        } else {
                            BluetoothHelper.getInstance().deviceLookup(getActivity(), mNearBy);
                        }
                        break;
                }
                break;
            case 1:
            case 2:
                if (TextUtils.isEmpty(mNearBy)) {
                    BluetoothHelper.getInstance().deviceLookup(getActivity(), device.getDeviceDid());
                } else {
                    BluetoothHelper.getInstance().deviceLookup(getActivity(), mNearBy);
                }
                break;
            case 3:
                if (TextUtils.isEmpty(mNearBy)) {
                    BluetoothHelper.getInstance().deviceLookup(getActivity(), mDeviceType.getTypeForBLE());
                } else {
                    BluetoothHelper.getInstance().deviceLookup(getActivity(), mNearBy);
                }
                break;
        }
    }

    private void animateIn() {
        // Waits 50 ms, then fades the progress container in from transparent to opaque over 300
        // ms.
        mProgressContainer.postDelayed(() -> {
            mProgressContainer.setAlpha(0F);
            mProgressContainer.setVisibility(View.VISIBLE);
            mProgressContainer.animate().alpha(1F).setDuration(300);
        }, 50);
    }

    /**
     * Fades the container out over 300 ms and then pops popAmount entries: 1 when called from back
     * handling, 2 when called from openNextScreen for connection type 2.
     */
    private void animateOut(final int popAmount) {
        mProgressContainer
                .animate()
                .alpha(0F)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        mProgressContainer.setVisibility(View.GONE);
                        // The listener sits on the view's shared animator. If it were left in
                        // place, it would run again at the end of any later animation on this view
                        // and pop once more.
                        mProgressContainer.animate().setListener(null);

                        popBackstack(popAmount);
                    }
                });
    }

    /**
     * true registers this fragment for events 1 and 3; false also stops scanning before
     * unregistering. It runs at start, on pause and resume, on destroy, and before the node
     * details screen opens.
     */
    private void initBLEHandling(boolean init) {
        if (init) {
            BluetoothHelper.getInstance().addListener(1, this);
            BluetoothHelper.getInstance().addListener(3, this);
        } else {
            BluetoothHelper.getInstance().stopScanning();
            BluetoothHelper.getInstance().removeListener(1, this);
            BluetoothHelper.getInstance().removeListener(3, this);
        }
    }

    private void stopAllProcess() {
        // Stops any running flow and closes a connected link. Unlike onBackPressed it does not
        // stop scanning, which initBLEHandling(false) already did in onDestroy.
        WLBluetoothFlowManager.getInstance().stop(true);
        if (BluetoothHelper.getInstance().isConnected()) {
            BluetoothHelper.getInstance().disconnect();
        }
    }

    private void dispatchDeviceNotFount() {
        // getParentFragmentManager cannot be used once the fragment is no longer added, so the
        // call is dropped in that case.
        if (!isAdded()) {
            return;
        }

        List<Fragment> fragments = getParentFragmentManager().getFragments();
        // The entry second from the top of the parent's list is taken as the screen below this
        // one. With fragments [A, B, this] that is B at index 1, which then receives event 3.
        if (fragments.get(fragments.size() - 2) instanceof BluetoothHelper.BluetoothEventListener) {
            ((BluetoothHelper.BluetoothEventListener) fragments.get(fragments.size() - 2)).onHandleEvent(3);
        }
    }

    private void openNextScreen() {
        // Types 0, 1 and 3 go on to a details screen; type 2 only fades out and pops two entries.
        switch (mConnectionType) {
            case 0:
            case 1:
            case 3:
                openDetailsScreen();
                break;
            case 2:
                animateOut(2);
                break;
        }
    }

    private void openDetailsScreen() {
        // All three gateway types share the gateway details screen.
        switch (mDeviceType) {
            case Gateway:
            case IP_Gateway:
            case Quectel_Gateway:
                openGatewayDetails();
                break;
            case WeatherStation:
                openWeatherStationDetails();
                break;
            case Node:
                openNodeDetails();
                break;
            case Sensor:
                openSensorDetails();
                break;
        }
    }

    private void openGatewayDetails() {
        // Posted because it can be reached from flow listener callbacks. The stored note is copied
        // only when a device was looked up and has one.
        handler.post(() -> {
            WLGateway gateway = new WLGateway();
            gateway.setsDid(mConnectedDeviceName);
            if (mDevice != null && mDevice.getNote() != null) {
                gateway.setsNotes(mDevice.getNote());
            }

            // For type 3 the details screen also gets the device key and whether the new type is
            // IP_Gateway. Otherwise it gets whether the type chosen for this flow is IP_Gateway.
            if (mConnectionType == 3) {
                addFragment(R.id.fragmentContainerSecondary, CreateGatewayDetailsFragment.newInstance(gateway,
                        mDeviceKey, mNewDeviceType == Device.DeviceType.IP_Gateway), true);
            } else {
                addFragment(R.id.fragmentContainerSecondary, CreateGatewayDetailsFragment.newInstance(gateway,
                        mDeviceType == Device.DeviceType.IP_Gateway), true);
            }
        });
    }

    private void openNodeDetails() {
        handler.post(() -> {
            WLNode node = new WLNode();
            node.setdId(mConnectedDeviceName);
            // Takes the transmit interval from the looked-up device's configuration, so this path
            // depends on performDeviceLookup having set mDevice.
            node.setTxInterval(mDevice.getConfiguration().getTxInterval());

            // Unregisters before the node details screen is added, so events 1 and 3 no longer
            // reach this fragment while it sits under that screen.
            initBLEHandling(false);

            if (mConnectionType == 3) {
                // For type 3 the looked-up device's parent key and the device key are passed;
                // otherwise only the device key.
                addFragment(R.id.fragmentContainerSecondary, CreateNodeDetailsFragment.newInstance(
                        mDevice.getParentKey(), node, mDeviceKey), true);
            } else {
                addFragment(R.id.fragmentContainerSecondary, CreateNodeDetailsFragment.newInstance(
                        mDeviceKey, node), true);
            }
        });
    }

    /**
     * Two chained reads: the gateway under mDeviceKey supplies the DID, then the weather station
     * info under mChildKey supplies the config id and settings. Only then is the details screen
     * added.
     */
    private void openWeatherStationDetails() {
        handler.post(() -> {
            WLWeatherStation station = new WLWeatherStation();

            DataRepository dataRepository = ThisApplication.get().getDataRepository();
            mDisposable.add(
                    dataRepository
                            .getGateway(mDeviceKey)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(device -> {
                                station.setDid(device.getDeviceDid());

                                mDisposable.add(
                                        dataRepository
                                                .getWeatherStationInfo(mChildKey)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(weatherStation -> {
                                                    // The info key must be a decimal integer string:
                                                    // "12" gives config id 12, and a non-numeric key
                                                    // makes parseInt throw inside this subscriber.
                                                    station.setConfigId(Integer.parseInt(weatherStation.getKey()));
                                                    station.setCfgSettings(weatherStation.getCfgSettings());
                                                    station.setPort(9);

                                                    addFragment(R.id.fragmentContainerSecondary,
                                                            CreateSensorOrWSFragment.newInstance(mDeviceKey, station),
                                                            true);
                                                })
                                );
                            })
            );
        });
    }

    /**
     * Uses the port found by startCreateSensor. It then reads the node under mDeviceKey for the
     * DID and the sensor info under mChildKey for the config id and settings, and finally adds the
     * details screen with dataType.
     */
    private void openSensorDetails() {
        handler.post(() -> {
            WLSensor sensor = new WLSensor();
            // When a port holder is present, its port number and clean-up flag are copied exactly
            // as the flow found them.
            if (mPort != null) {
                sensor.setPort(mPort.port);
                sensor.setWithCleanUp(mPort.withCleanUp);
            }

            DataRepository dataRepository = ThisApplication.get().getDataRepository();
            mDisposable.add(
                    dataRepository
                            .getNode(mDeviceKey)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(device -> {
                                sensor.setDid(device.getDeviceDid());

                                mDisposable.add(
                                        dataRepository
                                                .getSensorInfo(mChildKey)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(info -> {
                                                    // As with weather stations, the info key has to
                                                    // parse as a decimal integer.
                                                    sensor.setConfigId(Integer.parseInt(info.getKey()));
                                                    sensor.setCfgSettings(info.getCfgSetting());

                                                    addFragment(R.id.fragmentContainerSecondary,
                                                            CreateSensorOrWSFragment.newInstance(mDeviceKey, sensor, dataType),
                                                            true);
                                                })
                                );
                            })
            );
        });
    }

    /**
     * Returns the repository stream for the stored device. All gateway types, and any type not
     * listed, fall to the gateway read.
     */
    private Observable<Device> obtainDeviceAccessor() {
        DataRepository dataRepository = ThisApplication.get().getDataRepository();
        switch (mDeviceType) {
            case WeatherStation:
                return dataRepository.getWeatherStation(mDeviceKey);
            case Node:
                return dataRepository.getNode(mDeviceKey);
            case Sensor:
                return dataRepository.getSensor(mDeviceKey);
            default:
                return dataRepository.getGateway(mDeviceKey);
        }
    }

    /**
     * One subscription handles the answers to both network checks. Operation 1011 carries a
     * DeviceAvailability and 1035 a gateway type string; checkDeviceAvailability and
     * checkGatewayType send the matching requests.
     */
    private void initAPICallback() {
        mDisposable.add(
                ThisApplication
                        .get()
                        .getDataRepository()
                        .getCallback()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(callback -> {
                            // A callback with null data is reported as a network error, whatever
                            // its operation id.
                            if (callback.getData() != null) {
                                if (callback.getOperationId() == 1011) {

                                    final DeviceAvailability deviceAvailability = (DeviceAvailability) callback.getData();

                                    // When BLEReplaceUtils.isGateway holds, an available device
                                    // still needs its type checked through a second request. Other
                                    // available devices go straight to creation.
                                    if (deviceAvailability.available) {
                                        if (BLEReplaceUtils.isGateway(mDeviceType)) {
                                            checkGatewayType();
                                        } else {
                                            startCreateDevice();
                                        }
                                    } else {
                                        // An unavailable device shows a dialog with the contact
                                        // info returned by the backend.
                                        buildDeviceNotAvailableDialog(deviceAvailability.contactInfo);
                                    }
                                } else if (callback.getOperationId() == 1035) {
                                    String gatewayType = (String) callback.getData();
                                    // Handle error, restrict install different types of gateway
                                    if (mConnectionType == 0 &&
                                            !BLEReplaceUtils.isCorrectInstallGatewaySelected(mDeviceType, gatewayType)) {
                                        showErrorMessage(getString(R.string.em_installing_gateway),
                                                getString(R.string.em_gateway_type_wrong_error),
                                                (dialog, which) -> {
                                                    // Disconnect
                                                    BluetoothHelper.getInstance().disconnect();
                                                    // Return to chooser
                                                    popBackstack(2);
                                                });
                                    } else if (mConnectionType == 3 &&
                                            !BLEReplaceUtils.isCorrectReplaceGatewaySelected(mDeviceType, selectedDeviceType, gatewayType)) {
                                        showErrorMessage(getString(R.string.em_installing_gateway),
                                                getString(R.string.em_gateway_type_wrong_error),
                                                (dialog, which) -> {
                                                    // Return to selection
                                                    popBackstack(1);
                                                });

                                    } else if ((mConnectionType == 3 &&
                                            !BLEReplaceUtils.isReplaceAvailable(mDeviceType, gatewayType)) ||
                                            (mConnectionType != 3 &&
                                                    ((gatewayType.equalsIgnoreCase("IP Gateway")
                                                            && mDeviceType == Device.DeviceType.Gateway) ||
                                                            (gatewayType.equalsIgnoreCase("Cellular Gateway")
                                                                    && mDeviceType == Device.DeviceType.IP_Gateway) ||
                                                            (gatewayType.equalsIgnoreCase("Quectel Gateway")
                                                                    && mDeviceType == Device.DeviceType.IP_Gateway)))) {
                                        // We can't replace/install different type of gateway
                                        wrongGatewayTypeDialog(gatewayType);
                                    } else {
                                        // Set correct type for flow
                                        if (mNewDeviceType == null) {
                                            mNewDeviceType = getNewGatewayType(gatewayType);
                                        }
                                        startCreateDevice();
                                    }
                                }
                            } else {
                                // The two-argument form shows the message with no action attached.
                                showErrorMessage(null,
                                        getString(R.string.em_edit_profile_error_network_error));
                            }
                        }));
    }

    // Convert alias from API to enum
    private Device.DeviceType getNewGatewayType(String gatewayType) {
        if (gatewayType.equalsIgnoreCase("IP Gateway")) {
            return Device.DeviceType.IP_Gateway;
        } else if (gatewayType.equalsIgnoreCase("Quectel Gateway")) {
            return Device.DeviceType.Quectel_Gateway;
        }
        return Device.DeviceType.Gateway;
    }

    /**
     * Runs after event 1. Type 0 checks availability, type 2 goes straight to the firmware check,
     * and type 3 checks compatibility with the looked-up device. Type 1 takes no further step
     * here.
     */
    private void onDeviceConnected() {
        switch (mConnectionType) {
            case 0:
                checkDeviceAvailability();
                break;
            case 2:
                // Gateway and Quectel_Gateway use the "gateway" platform and every other type uses
                // "node". An IP_Gateway reaches checkFirmwareUpdate but returns at once.
                checkFirmwareUpdate(mDeviceType == Device.DeviceType.Gateway ||
                        mDeviceType == Device.DeviceType.Quectel_Gateway ?
                        "gateway" : "node");
                break;
            case 3:
                checkDeviceCompatibility();
                break;
        }
    }

    /**
     * Gateways and nodes are checked with the backend by connected name, and the answer comes back
     * through initAPICallback. Weather stations and sensors skip the check.
     */
    private void checkDeviceAvailability() {
        switch (mDeviceType) {
            case Gateway:
            case IP_Gateway:
            case Quectel_Gateway:
            case Node:
                updateCurrentState(STATE_CHECK_DEVICE_AVAILABILITY);

                ThisApplication
                        .get()
                        .getDataRepository()
                        .getNetwork()
                        .checkDeviceAvailability(mConnectedDeviceName);
                break;
            case WeatherStation:
            case Sensor:
                startCreateDevice();
                break;
        }
    }

    private void checkGatewayType() {
        // The answer arrives as operation 1035 in initAPICallback.
        updateCurrentState(STATE_CHECK_GATEWAY_TYPE);

        ThisApplication
                .get()
                .getDataRepository()
                .getNetwork()
                .getGatewayType(mConnectedDeviceName);
    }

    /**
     * With a looked-up device, a different connected DID goes through the availability check like
     * a new install. The same DID continues only when BLEReplaceUtils.isGatewayRepairAvailable
     * allows the type pair. Without a looked-up device the activity goes back.
     */
    private void checkDeviceCompatibility() {
        updateCurrentState(STATE_CHECK_DEVICE_COMPATIBILITY);

        if (mDevice != null) {
            if (!TextUtils.equals(mDevice.getDeviceDid(), mConnectedDeviceName)) {
                checkDeviceAvailability();
            } else {
                if (BLEReplaceUtils.isGatewayRepairAvailable(mDeviceType, selectedDeviceType)) {
                    // Repair gateway case
                    mNewDeviceType = mDeviceType;

                    startCreateDevice();
                } else {
                    showErrorMessage(getString(R.string.em_installing_gateway),
                            getString(R.string.em_gateway_type_wrong_error),
                            (dialog, which) -> {
                                BluetoothHelper.getInstance().disconnect();
                                popBackstack(2);
                            });
                }
            }
        } else {
            requireActivity().onBackPressed();
        }
    }

    /**
     * Dispatch by device type. Each branch ends in openNextScreen, a firmware or replace flow, or
     * STATE_COMPLETE.
     */
    private void startCreateDevice() {
        switch (mDeviceType) {
            case Gateway:
            case IP_Gateway:
            case Quectel_Gateway:
                startCreateGateway();
                break;
            case WeatherStation:
                startCreateWeatherStation();
                break;
            case Node:
                startCreateNode();
                break;
            case Sensor:
                startCreateSensor();
                break;
        }
    }

    private void startCreateGateway() {
        // IP and Quectel gateways skip the firmware and replace checks entirely. A plain Gateway
        // gets a firmware check on type 0 and a replace-support check on type 3; other connection
        // types stop here.
        if (mDeviceType == Device.DeviceType.IP_Gateway || mDeviceType == Device.DeviceType.Quectel_Gateway) {
            updateCurrentState(STATE_COMPLETE);
        } else {
            switch (mConnectionType) {
                case 0:
                    checkFirmwareUpdate("gateway");
                    break;
                case 3:
                    checkDeviceSupportReplace();
                    break;
            }
        }
    }

    private void startCreateNode() {
        // Same split as for a plain Gateway, using the "node" platform.
        switch (mConnectionType) {
            case 0:
                checkFirmwareUpdate("node");
                break;
            case 3:
                checkDeviceSupportReplace();
                break;
        }
    }

    // Simple side effect for determine what port is available on the connected device
    private void startCreateSensor() {
        WLBluetoothFlowManager instance = WLBluetoothFlowManager.getInstance();
        // Takes the device name from BluetoothHelper's GATT rather than the flow manager's; both
        // were set to the same handle when event 1 arrived.
        instance.prepareCheckSensorPortFlow(BluetoothHelper.getInstance().getBluetoothGatt().getDevice().getName());
        // The listener is set after prepare and before start, so it is in place for the first
        // progress report.
        instance.setFlowStateListener(new WLBluetoothFlowManager.OnFlowStateListener() {
            @Override
            public void onProgress(byte with, byte cmd, AbstractBleEvent abstractBleEvent) {
                // Progress step 68 is the port report. Each such report replaces mPort with the
                // first available port it lists.
                if (with == 68) {
                    mPort = BleEventResolver.Utils.findFirstAvailablePort(abstractBleEvent);
                }
            }

            @Override
            public void onEnd() {
                // A port of -1 with clean-up set leads to an all-ports-in-use error dialog that
                // sends the user back. Any other combination continues to the sensor details.
                if (mPort.port == -1 && mPort.withCleanUp) {
                    // onEnd comes from the flow manager, so the dialog is posted to the main
                    // thread.
                    handler.post(() -> showErrorMessage(getString(R.string.common_error),
                            getString(R.string.em_install_sensor_all_ports_are_in_use_error),
                            (dialog, which) -> requireActivity().onBackPressed()));
                } else {
                    openNextScreen();
                }
            }

            @Override
            public void onErrorInFlow(String e) {

            }
        });
        instance.start();
    }

    // Just open the next screen, weather station does not have ports
    private void startCreateWeatherStation() {
        openNextScreen();
    }

    /**
     * Runs a flow that reports system parameters and node info, then decides in onEnd from what
     * arrived. A missing firmware value leads to one of two dialogs, depending on
     * BLEReplaceUtils.hasSupportReplaceFirmware for the reported platform.
     */
    private void checkDeviceSupportReplace() {
        WLBluetoothFlowManager instance = WLBluetoothFlowManager.getInstance();
        instance.prepareCheckReplaceSupportFlow(instance.getBluetoothGatt().getDevice().getName());
        instance.setFlowStateListener(new WLBluetoothFlowManager.OnFlowStateListener() {
            // Integer.MIN_VALUE marks "no system-parameter response" and -1 marks "no platform
            // reported", so onEnd can tell a missing answer from a real value.
            private int firmwareVersion = Integer.MIN_VALUE;
            private int hwPlatformId = -1;
            AbstractBleEvent mNodeParamInfo;

            @Override
            public void onProgress(byte with, byte what, AbstractBleEvent event) {
                Log.i(TAG, "Check replace support response: Opcode: " + with + ", docType: " + what + ". Event: " + event);
                if (event instanceof EventCfgSysparams) {
                    Log.v(TAG, "Got response. Check replace support.");
                    firmwareVersion = event.getAsInt(EventCfgSysparams.CfgSysparmsOffset.BLOB.value());
                }
                if (event instanceof EventParamNodeInfo) {
                    mNodeParamInfo = event;

                    Log.v(TAG, "Got response. Check hw platform.");
                    hwPlatformId = event.getAsByte(EventParamNodeInfo.EventParamNodeInfoOffset.HW_PLATFORM.value());
                }
            }

            @Override
            public void onEnd() {
                updateCurrentState(STATE_CHECK_FIRMWARE_UPDATE);
                // The three branches cover every case. No firmware value with
                // hasSupportReplaceFirmware false shows the not-supported dialog. No firmware
                // value with it true offers update and continue. A firmware value shows an update
                // offer only when hasNewerFirmware is true, and completes otherwise.
                if (firmwareVersion == Integer.MIN_VALUE && !BLEReplaceUtils.hasSupportReplaceFirmware(mDeviceType, hwPlatformId)) {
                    Log.v(TAG, "Device do not support 'Replace'.");
                    buildReplaceNotSupportDialog();
                } else if (firmwareVersion == Integer.MIN_VALUE &&
                        BLEReplaceUtils.hasSupportReplaceFirmware(mDeviceType, hwPlatformId)) {
                    Log.v(TAG, "Device do not support 'Replace'. Update required!");
                    buildUpdateAndContinueDialog();
                } else if (firmwareVersion != Integer.MIN_VALUE) {
                    Log.v(TAG, "Device support 'Replace'. Check we have newer firmware");
                    if (BLEReplaceUtils.hasNewerFirmware(mDeviceType, hwPlatformId, firmwareVersion)) {
                        buildUpdateDialog();
                    } else {
                        updateCurrentState(STATE_COMPLETE);
                    }
                }
            }

            @Override
            public void onErrorInFlow(String message) {
                // nothing to do here
            }
        });
        instance.start();
    }

    private void checkFirmwareUpdate(final String type) {
        // IP gateways skip the update entirely and complete.
        if (mDeviceType == Device.DeviceType.IP_Gateway) {
            updateCurrentState(STATE_COMPLETE);
            return;
        }

        updateCurrentState(STATE_CHECK_FIRMWARE_UPDATE);

        // A new listener object is created on each call, so isFirmwareApplied starts false on
        // every retry.
        final WLBluetoothFlowManager mManager = WLBluetoothFlowManager.getInstance();
        mManager.prepareUpdateGatewayFirmwareFlow(mManager.getBluetoothGatt().getDevice().getName());
        mManager.setFlowStateListener(new WLBluetoothFlowManager.OnFlowStateListener() {
            boolean isFirmwareApplied = false;

            @Override
            public void onProgress(byte with, byte what, AbstractBleEvent event) {
                // Step 1 carries the node info used to decide whether to update, step 2 is a chunk
                // request, and step 5 marks the firmware as applied.
                switch (with) {
                    case 1:
                        checkUpdateRequired(type, event, mManager);
                        break;
                    case 2:
                        performChunkUpload(type, event, mManager);
                        break;
                    case 5:
                        isFirmwareApplied = true;
                        break;
                }
            }

            @Override
            public void onErrorInFlow(String event) {
                buildFlowErrorDialog();
            }

            @Override
            public void onEnd() {
                // A flow that ends without step 5 offers the retry dialog.
                if (!isFirmwareApplied) {
                    buildRetryUpdateDialog(type);
                }
            }
        });
        mManager.startWithoutMonitor();
    }

    /**
     * Compares the device's firmware version with the stored platform for its hardware id; a
     * platform id of -1 means nothing is stored for this hardware. Example: device at 5, platform
     * at 7 with 120 chunks and all 120 stored, so the update is offered, or started at once for
     * type 3. With only 118 stored, the flow stops and completes instead.
     */
    private void checkUpdateRequired(String type, AbstractBleEvent event, WLBluetoothFlowManager manager) {
        int currentVersion = event.getAsInt(EventParamNodeInfo.EventParamNodeInfoOffset.NODE_FW_VERSION.value());
        byte hwPlatform = event.getAsByte(EventParamNodeInfo.EventParamNodeInfoOffset.HW_PLATFORM.value());

        IDatabase database = ThisApplication.get().getDataRepository().getDatabase();
        Platform platform = database.getPlatformInfo(type, hwPlatform);

        if (platform.getPlatformId() == -1) {
            manager.stop(false);

            // Only connection type 2 tells the user and disconnects; other types continue to the
            // next screen.
            if (mConnectionType == 2) {
                showErrorMessage(null, getString(R.string.em_settings_firmware_update_up_to_date));
                BluetoothHelper.getInstance().disconnect();
            }

            updateCurrentState(STATE_COMPLETE);
        } else if (platform.getFirmwareVersion() != currentVersion) {
            int total = database.getPlatformChunksCount(platform.getFirmwareVersion());

            if (total == platform.getChunks()) {
                if (mConnectionType == 3) {
                    // Type 3 starts the transfer without asking: it sends the platform as event 6
                    // and advances the flow.
                    manager.onNewEvent(6, DomainToBLEConverter.convertPlatform(platform));
                    manager.next();
                } else {
                    buildFirmwareUpdateDialog(manager, platform, currentVersion);
                }
            } else {
                manager.stop(false);

                if (mConnectionType == 2) {
                    showErrorMessage(null, getString(R.string.em_settings_firmware_update_not_ready));
                    BluetoothHelper.getInstance().disconnect();
                }

                updateCurrentState(STATE_COMPLETE);
            }
        } else {
            manager.stop(false);
            if (mConnectionType == 2) {

                // Posted so the message is shown on the main thread.
                handler.post(() -> showErrorMessage(null, getString(R.string.em_settings_firmware_update_up_to_date)));

                BluetoothHelper.getInstance().disconnect();
            }

            // If this fragment started an update, reading back the target version counts as
            // confirmation. It is logged once and the flag is cleared.
            if (firmwareUpdateStarted) {
                firmwareUpdateStarted = false;
                loggingService.logInfo(makeRfuConfirmedInfoMessage(mConnectedDeviceName));
            }

            updateCurrentState(STATE_COMPLETE);
        }
    }

    /**
     * Answers one chunk request. It reads the requested firmware version and chunk id, looks the
     * chunk up, sends it back as event 7 and updates the bar.
     */
    private void performChunkUpload(final String type, AbstractBleEvent event, WLBluetoothFlowManager manager) {
        long version = event.getAsInt(EventFirmwareDownload.CfgFirmwareDownloadOffset.FIRMWARE_IMAGE_VERSION.value());
        int chunkId = event.getAsInt(EventFirmwareDownload.CfgFirmwareDownloadOffset.REQUESTED_CHUNK_ID.value());

        IDatabase database = ThisApplication.get().getDataRepository().getDatabase();
        Chunk chunk = database.getChunkById(version, chunkId);
        int total = database.getPlatformChunksCount(version);

        // The first request seen is expected to be chunk 1; any other id is logged as a resend.
        if (previouseChunkId == 0 && chunkId != 1) {
            loggingService.logInfo(makeRfuChunkFailedInfoMessage(mConnectedDeviceName, chunkId));
        }

        previouseChunkId = chunkId;

        manager.onNewEvent(7, DomainToBLEConverter.convertChunk(chunk));

        updateCurrentState(STATE_FIRMWARE_UPDATING);
        // Float division keeps the fraction: chunk 30 of 120 gives 0.25, shown as 25%. Integer
        // division would show 0 until the last chunk.
        updateCurrentProgress(STATE_FIRMWARE_UPDATING, (int) ((float) chunkId / total * 100));
    }

    private void buildDeviceNotAvailableDialog(final String contactInfo) {
        // The dialog is posted and opens only while an activity is attached. Confirming it
        // disconnects and pops three entries.
        if (getActivity() != null && !isDetached()) {
            handler.post(() -> BLEProcessDialogUtils.showDeviceAlreadyInUseDialog(getActivity(),
                    mDeviceType,
                    mConnectedDeviceName,
                    contactInfo,
                    () -> {
                        BluetoothHelper.getInstance().disconnect();
                        popBackstack(3);
                    }));
        }
    }

    private void wrongGatewayTypeDialog(String gatewayType) {
        // Same pattern as the availability dialog, with the reported gateway type in its text.
        if (getActivity() != null && !isDetached()) {
            handler.post(() -> BLEProcessDialogUtils.showWrongGatewayTypeSelected(getActivity(),
                    gatewayType,
                    () -> {
                        BluetoothHelper.getInstance().disconnect();
                        popBackstack(3);
                    }));
        }
    }

    private void buildFlowErrorDialog() {
        // After the error dialog is shown, the normal back handling runs: the flow stops, the link
        // closes and this screen is popped.
        handler.post(() -> {
            if (getActivity() != null && !isDetached()) {
                BLEProcessDialogUtils.showErrorInFlowDialog(getActivity());
                onBackPressed();
            }
        });
    }

    private void buildFirmwareUpdateDialog(final WLBluetoothFlowManager manager,
                                           final Platform platform,
                                           final int firmwareVersion) {
        // Accepting sends the platform as event 6, advances the flow into chunk transfer, marks
        // the update as started and logs the current and target versions. Declining stops the flow
        // and completes.
        handler.post(() -> {
            if (getActivity() != null && !isDetached()) {
                BLEProcessDialogUtils.showFirmwareUpdateDialog(getActivity(), new BLEProcessDialogUtils.DialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        manager.onNewEvent(6,
                                DomainToBLEConverter.convertPlatform(platform));
                        manager.next();

                        firmwareUpdateStarted = true;
                        loggingService.logInfo(makeRfuStartedInfoMessage(
                                mConnectedDeviceName,
                                firmwareVersion,
                                platform.getFirmwareVersion()));
                    }

                    @Override
                    public void onNegativeClick() {
                        manager.stop(false);
                        updateCurrentState(STATE_COMPLETE);
                    }
                });
            }
        });
    }

    private void buildRetryUpdateDialog(final String type) {
        // In this dialog the negative action retries with a fresh flow, and the positive action
        // gives up and completes.
        handler.post(() -> {
            if (getActivity() != null && !isDetached()) {
                BLEProcessDialogUtils.showRetryDialog(getActivity(), new BLEProcessDialogUtils.DialogCallback() {
                    @Override
                    public void onNegativeClick() {
                        checkFirmwareUpdate(type);
                    }

                    @Override
                    public void onPositiveClick() {
                        updateCurrentState(STATE_COMPLETE);
                    }
                });
            }
        });
    }

    private void buildReplaceNotSupportDialog() {
        handler.post(() -> {
            if (getActivity() != null && !isDetached()) {
                // Dismissing the dialog sends the activity back.
                BLEProcessDialogUtils.showReplaceNotSupport(getActivity(), () -> getActivity().onBackPressed());
            }
        });
    }

    private void buildUpdateAndContinueDialog() {
        // Declining goes back. Accepting runs the firmware check with the platform chosen from the
        // device type, as in onDeviceConnected.
        handler.post(() -> {
            if (getActivity() != null && !isDetached()) {
                BLEProcessDialogUtils.showUpdateAndContinueDialog(getActivity(), new BLEProcessDialogUtils.DialogCallback() {
                    @Override
                    public void onNegativeClick() {
                        requireActivity().onBackPressed();
                    }

                    @Override
                    public void onPositiveClick() {
                        checkFirmwareUpdate(mDeviceType == Device.DeviceType.Gateway ||
                                mDeviceType == Device.DeviceType.Quectel_Gateway ?
                                "gateway"
                                : "node");
                    }
                });
            }
        });
    }

    private void buildUpdateDialog() {
        // Declining continues without an update; accepting runs the firmware check.
        handler.post(() -> {
            if (getActivity() != null && !isDetached()) {
                BLEProcessDialogUtils.showUpdateInReplaceDialog(getActivity(), new BLEProcessDialogUtils.DialogCallback() {
                    @Override
                    public void onNegativeClick() {
                        updateCurrentState(STATE_COMPLETE);
                    }

                    @Override
                    public void onPositiveClick() {
                        checkFirmwareUpdate(mDeviceType == Device.DeviceType.Gateway ||
                                mDeviceType == Device.DeviceType.Quectel_Gateway ?
                                "gateway"
                                : "node");
                    }
                });
            }
        });
    }

    /**
     * Builders for the RFU lines written through loggingService. Each stamps the current time via
     * DateUtils, except the chunk line.
     */
    private String makeRfuStartedInfoMessage(String did, int currentFwVersion, long fwVersion) {
        return "RFU – " + did + " upgrading from " + currentFwVersion + " to " +
                fwVersion + " started at " + DateUtils.getLogInfoFormattedData(System.currentTimeMillis());
    }

    private String makeRfuConfirmedInfoMessage(String did) {
        return "RFU – " + did + " received confirmation about RFU processed at " +
                DateUtils.getLogInfoFormattedData(System.currentTimeMillis());
    }

    private String makeRfuAbandonedInfoMessage(String did) {
        return "RFU – " + did + " process was abandoned at " +
                DateUtils.getLogInfoFormattedData(System.currentTimeMillis());
    }

    private String makeRfuChunkFailedInfoMessage(String did, int chunk) {
        return "RFU – " + did + " chunk " + chunk + " failed. It’s being resent";
    }

}
