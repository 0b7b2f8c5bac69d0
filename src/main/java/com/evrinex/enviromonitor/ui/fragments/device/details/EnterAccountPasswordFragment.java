/*
 * Asks the user to re-enter the saved account password before removing a device, then deletes the
 * device over the network and falls back to Bluetooth if the server reports an error. The
 * toolbar's next action validates the password, and doNextPressed sends a delete request chosen by
 * device type. The repository callback stream delivers the result to onResponse. Success removes
 * the device locally through deleteDevice and pops the back stack. An error starts the BLE path:
 * connect (through the parent node for sensors), run the WLBluetoothFlowManager delete flow, and
 * call deleteDevice when the flow ends without a recorded error. mDevice arrives asynchronously,
 * and every subscription is held in mDisposable until onDestroyView.
 */
package com.evrinex.enviromonitor.ui.fragments.device.details;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrinex.commonble.bluetooth.BluetoothHelper;
import com.evrinex.commonble.bluetooth.events.AbstractBleEvent;
import com.evrinex.commonble.bluetooth.events.BleEventResolver;
import com.evrinex.commonble.bluetooth.events.EventSensorList;
import com.evrinex.commonble.bluetooth.transaction.WLBluetoothFlowManager;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.domain.ble.DomainToBLEConverter;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.repository.DataRepository;
import com.evrinex.enviromonitor.repository.INetwork;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceNodeDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.NameUtil;
import com.evrinex.login.preferences.LoginPreferences;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements the Bluetooth listener so that a connection made by deviceLookup (event 1) can start
 * the BLE delete flow.
 */
public class EnterAccountPasswordFragment extends TitledFragment implements BluetoothHelper.BluetoothEventListener {
    private static final String TAG = "EnterAccountPasswordFragment";

    /**
     * Argument keys written by newInstance and read back in initData.
     */
    private static final String FRAGMENT_DATA_DEVICE_TYPE = "device_type";
    private static final String FRAGMENT_DATA_DEVICE_KEY = "device_key";

    // LSID Status
    private static final byte LSID_SENSOR_INSTALLED = 0;
    /**
     * Values returned by getSensorLsidStatus: an LSID of -1 maps to clear port, 1 maps to not
     * installed, and any other LSID counts as installed.
     */
    private static final byte LSID_SENSOR_NOT_INSTALLED = 1;
    private static final byte LSID_SENSOR_CLEAR_PORT = -1;

    /**
     * Both come from the arguments; callers must create the fragment through newInstance, because
     * later code switches on mDeviceType.
     */
    private Device.DeviceType mDeviceType;
    private String mDeviceKey;
    /**
     * Stays null until the repository lookup emits and initDetails stores it; both delete paths
     * read it.
     */
    private Device mDevice;
    /**
     * Recreated in initComponentsWithData and disposed in onDestroyView; later subscriptions (the
     * parent-node lookup and deleteDevice) join the same container.
     */
    private CompositeDisposable mDisposable;
    private TextView mScreenTitle;
    private EditText mPasswordView;

    /**
     * Overlay shown during network and BLE deletion; it is hidden only on a flow error or a flow
     * that ends with an error message.
     */
    private View mProgressContainer;
    private TextView mOverlayTitle;
    private TextView mOverlayDescription;

    @Override
    protected String getScreenTitle() {
        // Left empty because initDetails sets the toolbar title to the device's configured name.
        return "";
    }

    public static EnterAccountPasswordFragment newInstance(Device.DeviceType deviceType, String deviceKey) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(FRAGMENT_DATA_DEVICE_TYPE, deviceType);
        bundle.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey);

        EnterAccountPasswordFragment frg = new EnterAccountPasswordFragment();
        frg.setArguments(bundle);

        return frg;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_enter_account_password_fix;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // If the key is missing, both fields stay null.
        if (getArguments() != null && getArguments().containsKey(FRAGMENT_DATA_DEVICE_KEY)) {
            this.mDeviceType = (Device.DeviceType) getArguments().getSerializable(FRAGMENT_DATA_DEVICE_TYPE);
            this.mDeviceKey = getArguments().getString(FRAGMENT_DATA_DEVICE_KEY);
        }
    }

    @Override
    protected void initComponents(View parent) {
        super.initComponents(parent);

        mToolbar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.action_next) {
                // Only the next action triggers validation; other menu items are ignored.
                validateAndDeleteDevice();
            }
            return false;
        });

        this.mScreenTitle = parent.findViewById(R.id.delete_device_title);
        this.mPasswordView = parent.findViewById(R.id.delete_device_enter_password);
        mProgressContainer = parent.findViewById(R.id.delete_device_progress_overlay);
        mOverlayTitle = parent.findViewById(R.id.delete_device_overlay_title);
        mOverlayDescription = parent.findViewById(R.id.delete_device_overlay_description);
    }

    @Override
    protected void initComponentsWithData() {
        super.initComponentsWithData();
        // A new container is needed each time the view is built, because RxJava disposes anything
        // added to an already disposed CompositeDisposable.
        this.mDisposable = new CompositeDisposable();
        this.mDisposable.add(
                obtainDeviceAccessor()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::initDetails));

        // The repository callback stream carries results of network requests; onResponse reacts
        // only to the delete operations.
        this.mDisposable.add(ThisApplication.get().getDataRepository().getCallback()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResponse));

        // Maps the type to a display name that is inserted into the screen title.
        String deviceName = NameUtil.getDeviceTypeName(requireContext(), mDeviceType);

        this.mScreenTitle.setText(getString(R.string.em_delete_device_title, deviceName));
        showKeyboard(mPasswordView);
    }

    /**
     * Chooses the repository lookup by type; the default branch uses the gateway lookup for every
     * gateway type and any other type.
     */
    private Observable<Device> obtainDeviceAccessor() {
        Observable<Device> accessor;
        DataRepository repository = ThisApplication.get().getDataRepository();

        switch (mDeviceType) {
            case Node:
                accessor = repository.getNode(mDeviceKey);
                break;
            case WeatherStation:
                accessor = repository.getWeatherStation(mDeviceKey);
                break;
            case Sensor:
                accessor = repository.getSensor(mDeviceKey);
                break;
            default:
                accessor = repository.getGateway(mDeviceKey);
                break;
        }

        return accessor;
    }

    private void onResponse(DataRepository.RepositoryCallback pResponse) {
        switch (pResponse.getOperationId()) {
            // These three operation ids are handled alike: an error switches to the Bluetooth
            // delete, and success removes the device locally.
            case 1021:
            case 1022:
            case 1023:
                if (pResponse.hasError()) {
                    startDeleteViaBLE();
                } else {
                    deleteDevice();
                }
                break;

            default:
        }
    }

    private void initDetails(Device device) {
        // The emission can arrive after the fragment has left its activity, so the device and
        // title are set only while it is still attached.
        if (getActivity() != null && !isDetached()) {
            this.mDevice = device;
            this.mToolbar.setTitle(device.getConfiguration().getName());
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing here also ends the callback subscription, so a network result that arrives
        // after the view is gone is not handled.
        this.mDisposable.dispose();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stops any running BLE flow and drops the connection when the fragment itself is
        // destroyed.
        stopAllProcess();
        super.onDestroy();
    }

    private void validateAndDeleteDevice() {
        // Whitespace-only input counts as empty and shows the fill-password message.
        if (!TextUtils.isEmpty(mPasswordView.getText().toString().trim())) {
            hideKeyboard(this.mPasswordView);

            if (validatePassword()) {
                doNextPressed();
            } else {
                Toast.makeText(getActivity(), R.string.em_wrong_password, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), R.string.em_fill_password, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean validatePassword() {
        // The comparison uses the untrimmed text, so "abc " does not match a saved "abc".
        String enteredValue = mPasswordView.getText().toString();
        // TextUtils.equals handles null, so a missing saved password never matches the entered
        // text, which is never null.
        return TextUtils.equals(LoginPreferences.INSTANCE.getPassword(requireContext()), enteredValue);
    }

    private void doNextPressed() {
        // The overlay is shown before the request, and the result arrives later through
        // onResponse.
        updateOverlay(getString(R.string.em_delete_device_internet_title), getString(R.string.em_delete_device_via_internet));

        INetwork network = ThisApplication.get().getDataRepository().getNetwork();
        switch (mDeviceType) {
            case Node:
                // Nodes and gateways are deleted by DID, system id and install date.
                network.deleteNode(mDevice.getDeviceDid(), mDevice.getSystemId(), mDevice.getInstallDate());
                break;
            case WeatherStation:
            case Sensor:
                // The sensor id sent is the key without its first character, so the key "x42"
                // sends "42". A key of zero or one characters sends no request.
                if (mDevice.getKey() != null && mDevice.getKey().length() > 1) {
                    network.deleteSensor(mDevice.getKey().substring(1));
                }
                break;
            case Gateway:
            case IP_Gateway:
            case Quectel_Gateway:
                network.deleteGateway(mDevice.getDeviceDid(), mDevice.getSystemId(), mDevice.getInstallDate());
                break;
            // Any other type sends no request, so no callback arrives.
            default:
        }
    }

    private void updateOverlay(final String title, final String description) {
        // Posting to the view runs the update on the UI thread, so the method can be called from
        // any thread.
        mProgressContainer.post(() -> {
            mOverlayTitle.setText(title);
            mOverlayDescription.setText(description);
            mProgressContainer.setVisibility(View.VISIBLE);
        });
    }

    /// Delete flow

    private void startDeleteViaBLE() {
        updateOverlay(getString(R.string.em_connect_steps_important_title), getString(R.string.em_delete_device_via_ble));

        // If a connection already exists, the flow starts at once. Otherwise the fragment
        // registers for event 1 and starts a device lookup, and onHandleEvent continues from
        // there.
        if (BluetoothHelper.getInstance().isConnected()) {
            startDeleteFlow();
        } else {
            mProgressContainer.setVisibility(View.VISIBLE);
            BluetoothHelper.getInstance().addListener(1, this);

            // A sensor is reached through the node it belongs to
            if (mDevice.getDeviceType() == Device.DeviceType.Sensor) {
                // The parent node is loaded by getParentKey, and its DID is used for the Bluetooth
                // lookup.
                mDisposable.add(ThisApplication.get().getDataRepository().getNode(mDevice.getParentKey())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(device -> BluetoothHelper.getInstance().deviceLookup(getActivity(), device.getDeviceDid())));
            } else {
                BluetoothHelper.getInstance().deviceLookup(getActivity(), mDevice.getDeviceDid());
            }
        }
    }

    @Override
    public void onHandleEvent(int pEventId, Object... pParams) {
        // Only event 1 is handled. The listener is removed first so that a later event 1 does not
        // start the flow again.
        switch (pEventId) {
            case 1:
                BluetoothHelper.getInstance().removeListener(1, this);
                startDeleteFlow();
                break;
            default:
        }
    }

    private void startDeleteFlow() {
        // The flow needs a context for its resources and strings, so it does not start once the
        // fragment is detached.
        if (!isDetached() && getContext() != null) {
            // A one-element array lets the anonymous listener record a string resource id. Null
            // means no error, and onEnd reads it to choose between local deletion and an error
            // dialog.
            final Integer[] errorMessage = {null};
            final Resources resources = getResources();

            final WLBluetoothFlowManager mManager = WLBluetoothFlowManager.getInstance();
            // The flow manager is a shared singleton, so it is given the current GATT before a
            // flow is prepared.
            mManager.setBluetoothGatt(BluetoothHelper.getInstance().getBluetoothGatt());

            switch (mDeviceType) {
                case Node:
                    // Nodes use the gateway delete flow with event 5, and gateways use it with
                    // event 2. Sensors and weather stations only prepare here; onProgress supplies
                    // their port and LSID.
                    mManager.prepareDeleteGatewayFlow(BluetoothHelper.getInstance().getBluetoothGatt().getDevice().getName());
                    mManager.onNewEvent(5, DomainToBLEConverter.convertDevice(mDevice));
                    break;
                case WeatherStation:
                case Sensor:
                    mManager.prepareDeleteSensorFlow(BluetoothHelper.getInstance().getBluetoothGatt().getDevice().getName());
                    break;
                case Gateway:
                case IP_Gateway:
                case Quectel_Gateway:
                    mManager.prepareDeleteGatewayFlow(BluetoothHelper.getInstance().getBluetoothGatt().getDevice().getName());
                    mManager.onNewEvent(2, DomainToBLEConverter.convertDevice(mDevice));
                    break;
                default:
            }

            // The listener is set before start so that no flow callback is missed.
            mManager.setFlowStateListener(new WLBluetoothFlowManager.OnFlowStateListener() {
                @Override
                public void onErrorInFlow(String message) {
                    // On an error the overlay is hidden and the connection dropped. No local
                    // deletion happens.
                    if (getActivity() != null && !isDetached()) {
                        mProgressContainer.setVisibility(View.GONE);
                        BluetoothHelper.getInstance().disconnect();
                    }
                }

                @Override
                public void onEnd() {
                    if (getActivity() != null && !isDetached()) {
                        // The flow is stopped and the connection dropped. The local record is
                        // removed only if onProgress recorded no error message.
                        mManager.stop(true);
                        BluetoothHelper.getInstance().disconnect();

                        if (errorMessage[0] == null) {
                            deleteDevice();
                        } else {
                            showErrorMessage(getString(R.string.em_delete_device_title, NameUtil.getDeviceTypeName(requireContext(), mDeviceType)), resources.getString(errorMessage[0]));
                            mProgressContainer.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onProgress(byte state, byte flowId, AbstractBleEvent event) {
                    // Only sensor-list events are acted on; every other progress event is ignored.
                    if (event instanceof EventSensorList) {
                        // Weather stations always use port 2, and every other type uses the
                        // device's own port to find its LSID in the event.
                        int sensorLSID = BleEventResolver.Utils.getSensorLSID(event, mDeviceType == Device.DeviceType.WeatherStation ? 2 : mDevice.getPort());

                        switch (mDeviceType) {
                            case WeatherStation:
                                // getSensorLsidStatus repeats the same lookup, and a failed first
                                // check runs it a second time.
                                if (getSensorLsidStatus(event) == LSID_SENSOR_CLEAR_PORT) {
                                    errorMessage[0] = R.string.em_delete_device_error_weather_station_port_clear;
                                    // onEnd is called directly to finish with the recorded message
                                    // instead of continuing the flow.
                                    onEnd();
                                } else if (getSensorLsidStatus(event) == LSID_SENSOR_NOT_INSTALLED) {
                                    errorMessage[0] = R.string.em_delete_device_error_weather_station_not_registered;
                                    onEnd();
                                } else {
                                    // The weather station answers with byte 9 as event 8, then its
                                    // LSID as event 9.
                                    mManager.onNewEvent(8, (byte) 9);
                                    mManager.onNewEvent(9, sensorLSID);
                                }
                                break;
                            default:
                                // Nodes and gateways also land here; they send the port and LSID
                                // without status checks.
                                if (mDeviceType == Device.DeviceType.Sensor) {
                                    if (getSensorLsidStatus(event) == LSID_SENSOR_CLEAR_PORT) {
                                        errorMessage[0] = R.string.em_delete_device_error_sensor_port_clear;
                                        onEnd();
                                    } else if (getSensorLsidStatus(event) == LSID_SENSOR_NOT_INSTALLED) {
                                        errorMessage[0] = R.string.em_delete_device_error_sensor_not_registered;
                                        onEnd();
                                    } else {
                                        mManager.onNewEvent(8, (byte) mDevice.getPort());
                                        mManager.onNewEvent(9, sensorLSID);
                                    }
                                } else {
                                    mManager.onNewEvent(8, (byte) mDevice.getPort());
                                    mManager.onNewEvent(9, sensorLSID);
                                }
                                break;
                        }
                    }
                }
            });
            mManager.start();
        }
    }

    /**
     * For example, an LSID of 5 returns LSID_SENSOR_INSTALLED, and -1 returns
     * LSID_SENSOR_CLEAR_PORT.
     */
    private byte getSensorLsidStatus(final AbstractBleEvent pEvent) {
        byte lsidStatus = LSID_SENSOR_INSTALLED;

        int sensorLSID = BleEventResolver.Utils.getSensorLSID(pEvent, this.mDeviceType == Device.DeviceType.WeatherStation ? 2 : this.mDevice.getPort());

        if (sensorLSID == -1) {
            lsidStatus = LSID_SENSOR_CLEAR_PORT;
        } else if (sensorLSID == 1) {
            lsidStatus = LSID_SENSOR_NOT_INSTALLED;
        }

        return lsidStatus;
    }

    private void deleteDevice() {
        // The back stack is popped only when the emitted key equals this fragment's key; any other
        // key is ignored.
        mDisposable.add(ThisApplication.get().getDataRepository().deleteDevice(mDeviceKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(key -> {
                    if (TextUtils.equals(mDeviceKey, key)) {
                        popToDetails();
                    }
                }));
    }

    private void popToDetails() {
        // Each type returns to a different screen: weather stations and nodes go to device
        // details, gateways go to the dashboard, and sensors go to node details.
        switch (this.mDeviceType) {
            case WeatherStation:
            case Node:
                popBackstactToFragment(DeviceDetailsFragment.class);
                break;
            case Gateway:
            case IP_Gateway:
            case Quectel_Gateway:
                popBackstackToDashboard();
                break;
            case Sensor:
                popBackstactToFragment(DeviceNodeDetailsFragment.class);
                break;
            default:
        }
    }

    private void stopAllProcess() {
        // The flow is stopped unconditionally, but disconnect is called only when a connection
        // exists.
        WLBluetoothFlowManager.getInstance().stop(true);

        if (BluetoothHelper.getInstance().isConnected()) {
            BluetoothHelper.getInstance().disconnect();
        }
    }

}
