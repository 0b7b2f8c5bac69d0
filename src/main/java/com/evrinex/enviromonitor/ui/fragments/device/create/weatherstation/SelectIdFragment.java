/*
 * Walks the user through adding a weather station to a gateway, in either a cabled or a wireless
 * mode chosen by arguments. In cabled mode it shows plug instructions, and a button starts the
 * setup. In wireless mode the user picks an id from a list, and the toolbar Next item starts it.
 * getWeatherStationDetails listens for repository results, loads the gateway and the station info,
 * then starts a BLE lookup by the gateway's DID. When onHandleEvent gets event 1, createStation
 * completes the station and createWeatherStationBLE runs the flow. The flow's onEnd sends the
 * create request, and onResponse handles its result by showing an error or opening the activation
 * screen. The fields weatherStation, wlWeatherStation, deviceName and checkedId carry state
 * between these asynchronous callbacks.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.weatherstation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.commonble.bluetooth.BluetoothHelper;
import com.evrinex.commonble.bluetooth.BluetoothUtils;
import com.evrinex.commonble.bluetooth.commands.CommandConfig;
import com.evrinex.commonble.bluetooth.events.AbstractBleEvent;
import com.evrinex.commonble.bluetooth.transaction.WLBluetoothFlowManager;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.device.WeatherStation;
import com.evrinex.enviromonitor.domain.dto.WLWeatherStation;
import com.evrinex.enviromonitor.repository.DataRepository;
import com.evrinex.enviromonitor.ui.adapters.SelectIdAdapter;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;
import com.evrinex.enviromonitor.ui.fragments.ble.BLEProgressDialogFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.WeatherStationActivateFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class SelectIdFragment extends TitledFragment
        implements SelectIdAdapter.OnIdClickListener, BluetoothHelper.BluetoothEventListener, BLEProgressDialogFragment.OnInterruptByUserListener {

    private static final String TAG = "SelectIdFragment";
    private static final String ARG_S_DID = "arg_s_did";
    private static final String ARG_CHILD_DEVICE_KEY = "arg_sensor_suite";
    private static final String ARG_IS_WIRELESS = "arg_is_wireless";
    private static final String ARG_IP_GATEWAY = "arg_ip_gateway";
    /**
     * Used as the port for a cabled station in createStation, and always sent as the value of flow
     * event 8.
     */
    private static final int WEATHER_STATION_PORT = 9;
    /**
     * The value sent as flow event 18 when the station is not wireless.
     */
    private static final int CABLED_TRANSMITTER = 255;

    private String childDeviceKey;
    private String deviceKey;

    private TextView selectDeviceTypeView;
    private RecyclerView deviceTypeRecycler;
    private View selectIdContainer;
    /**
     * Null until onIdClick runs. While it is null, the toolbar Next item is hidden.
     */
    private Integer checkedId;
    private Button nextButton;
    private TextView plugDescriptionText;
    private ImageView stepImageView;
    private TextView plugTitleText;

    private Boolean isIpGateway;
    private Boolean isWireless;
    /**
     * Holds the callback, gateway and station-info subscriptions. getWeatherStationDetails
     * replaces it on each call, so one dispose cancels every pending step.
     */
    private CompositeDisposable mDisposable;
    private WeatherStation weatherStation;
    /**
     * Created by showProgress, which runs just before the BLE lookup starts. Later handlers call
     * hide and setProgress on this instance.
     */
    private BLEProgressDialogFragment progressDialogFragment;
    /**
     * Assigned when station info arrives and again in createStation. onEnd reads it to send the
     * create request.
     */
    private WLWeatherStation wlWeatherStation;
    /**
     * Set from the station model in createStation and passed on to the activation screen.
     */
    private String deviceName;

    public static SelectIdFragment newInstance(String mDeviceKey, String mChildDeviceKey, boolean isWireless, Boolean isIpGateway) {

        Bundle args = new Bundle();
        SelectIdFragment fragment = new SelectIdFragment();
        args.putBoolean(ARG_IS_WIRELESS, isWireless);
        args.putString(ARG_S_DID, mDeviceKey);
        args.putString(ARG_CHILD_DEVICE_KEY, mChildDeviceKey);
        args.putBoolean(ARG_IP_GATEWAY, isIpGateway);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getArguments() != null) {
            // A missing boolean argument reads as false.
            childDeviceKey = getArguments().getString(ARG_CHILD_DEVICE_KEY);
            deviceKey = getArguments().getString(ARG_S_DID);
            isWireless = getArguments().getBoolean(ARG_IS_WIRELESS);
            isIpGateway = getArguments().getBoolean(ARG_IP_GATEWAY);
        }
    }

    @Override
    protected void initComponents(View view) {
        super.initComponents(view);
        selectDeviceTypeView = view.findViewById(R.id.select_device_text);
        deviceTypeRecycler = view.findViewById(R.id.sensor_suites_recycler);
        selectIdContainer = view.findViewById(R.id.select_id_container);
        plugDescriptionText = view.findViewById(R.id.plug_description_text);
        stepImageView = view.findViewById(R.id.step_main_image);
        plugTitleText = view.findViewById(R.id.plug_title_text);
        nextButton = view.findViewById(R.id.next_button);
    }

    @Override
    protected void initComponentsWithData() {
        super.initComponentsWithData();
        // Next stays hidden until an id is chosen. A checkedId already kept in the field leaves it
        // as it is.
        if (checkedId == null)
            mToolbar.getMenu().findItem(R.id.action_next).setVisible(false);
        // Cabled mode hides the id list and uses the on-screen button. isIpGateway only chooses
        // which instruction texts and image are shown.
        if (!isWireless) {
            selectIdContainer.setVisibility(View.GONE);
            nextButton.setOnClickListener(view -> getWeatherStationDetails());
            if (isIpGateway) {
                plugTitleText.setText(R.string.em_add_ip_gateway_ws_plug_cable);
                plugDescriptionText.setText(R.string.em_add_ip_gateway_ws_cable_description);
                stepImageView.setImageResource(R.drawable.ws_connector);
            } else {
                plugTitleText.setText(R.string.em_add_global_gateway_ws_plug_cable);
                plugDescriptionText.setText(R.string.em_add_global_gateway_ws_cable_description);
                stepImageView.setImageResource(R.drawable.add_weather_station_step_2_1);
            }
        } else {
            selectIdContainer.setVisibility(View.VISIBLE);
            // Before a new lookup, earlier subscriptions are disposed and any BLE connection is
            // dropped.
            mToolbar.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.action_next) {
                    if (mDisposable != null) {
                        mDisposable.dispose();
                    }
                    BluetoothHelper.getInstance().disconnect();
                    getWeatherStationDetails();
                    return true;
                }
                return false;
            });
            selectDeviceTypeView.setText(R.string.wl_ww_advanced_transmitter_id_message);
            // The adapter receives the current checkedId, which may be null, and reports clicks
            // through onIdClick.
            deviceTypeRecycler.setAdapter(new SelectIdAdapter(this, checkedId));
        }
    }

    private void getWeatherStationDetails() {
        // Each call disposes the previous container before replacing it.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mDisposable = new CompositeDisposable();
        // The callback stream is subscribed before anything else starts, so the later
        // create-request result cannot be missed.
        mDisposable.add(ThisApplication.get().getDataRepository().getCallback().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResponse));
        // Holds only the gateway DID until createStation fills in the config id, settings and
        // port.
        WLWeatherStation newStation = new WLWeatherStation();
        DataRepository dataRepository = ThisApplication.get().getDataRepository();
        mDisposable.add(dataRepository.getGateway(deviceKey).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(device -> {
                    newStation.setDid(device.getDeviceDid());
                    // The two branches differ only in which repository query loads the station
                    // info. The handling that follows is the same in both.
                    if (isWireless)
                        mDisposable.add(dataRepository.getWirelessWeatherStationInfo(childDeviceKey)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(ws -> {
                                    weatherStation = ws;
                                    wlWeatherStation = newStation;
                                    showProgress();
                                    BluetoothHelper.getInstance().addListener(1, this);
                                    BluetoothHelper.getInstance().addListener(3, this);
                                    // The result of the lookup arrives in onHandleEvent as event 1
                                    // or event 3, for which listeners were registered just above.
                                    BluetoothHelper.getInstance().deviceLookup(getActivity(), device.getDeviceDid());
                                }));
                    else {
                        mDisposable.add(dataRepository.getWeatherStationInfo(childDeviceKey)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(ws -> {
                                    weatherStation = ws;
                                    wlWeatherStation = newStation;
                                    showProgress();
                                    BluetoothHelper.getInstance().addListener(1, this);
                                    BluetoothHelper.getInstance().addListener(3, this);
                                    BluetoothHelper.getInstance().deviceLookup(getActivity(), device.getDeviceDid());
                                }));
                    }
                }));
    }

    private WLWeatherStation createStation(WeatherStation weatherStation, WLWeatherStation wlWeatherStation) {
        // The station key must be a decimal string: "42" becomes config id 42, while a non-numeric
        // key throws NumberFormatException.
        wlWeatherStation.setConfigId(Integer.parseInt(weatherStation.getKey()));
        wlWeatherStation.setCfgSettings(weatherStation.getCfgSettings());
        // A wireless station uses the id the user picked. A cabled station always uses port 9.
        wlWeatherStation.setPort(isWireless ? checkedId : WEATHER_STATION_PORT);
        deviceName = weatherStation.getModel();
        this.wlWeatherStation = wlWeatherStation;
        return wlWeatherStation;
    }

    private void callCreateRequest(WLWeatherStation wlWeatherStation) {
        DataRepository dataRepository = ThisApplication.get().getDataRepository();
        // The outcome is not returned here. It comes back through the repository callback stream
        // as operation 1019, which onResponse handles.
        dataRepository.getNetwork().createWeatherStation(wlWeatherStation, isWireless);
    }

    /**
     * Installed on the shared flow manager by createWeatherStationBLE.
     */
    private final WLBluetoothFlowManager.OnFlowStateListener mOnSensorWSWFlowStateListener =
            new WLBluetoothFlowManager.OnFlowStateListener() {

                @Override
                public void onErrorInFlow(String error) {
                    // Skips UI work once the fragment has no activity or is detached, since
                    // getString and dialogs need an attached fragment.
                    if (getActivity() == null || isDetached()) {
                        return;
                    }
                    showErrorMessage(getString(R.string.common_error), error);
                    progressDialogFragment.hide();
                }

                @Override
                public void onEnd() {
                    // The end of the BLE flow triggers the server-side creation for the station
                    // that was prepared.
                    if (wlWeatherStation != null)
                        callCreateRequest(wlWeatherStation);
                }

                @Override
                public void onProgress(byte eventId, byte code, AbstractBleEvent event) {
                    if (getActivity() == null || isDetached()) {
                        return;
                    }
                    // The flow's eventId is forwarded to the progress dialog as its progress code.
                    setProgress(eventId);
                }
            };

    private void onResponse(DataRepository.RepositoryCallback callback) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        // 1019: create weather station request
        if (callback.getOperationId() == 1019) {
            progressDialogFragment.hide();
            if (callback.hasError()) {
                showErrorMessage(getString(R.string.common_error), callback.getE().getMessage());
            } else {
                // deviceName comes from createStation, and deviceKey is the gateway key from the
                // arguments.
                addFragment(R.id.fragmentContainerSecondary, WeatherStationActivateFragment.newInstance(deviceName, deviceKey), true);
            }
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_weatherstation_device_type;
    }

    @Override
    protected String getScreenTitle() {
        return getString(isWireless ? R.string.em_ww_select_id : R.string.em_install_weather_install_on_port);
    }

    @Override
    public void onIdClick(int id) {
        // Recording an id is what makes the toolbar Next item appear.
        checkedId = id;
        mToolbar.getMenu().findItem(R.id.action_next).setVisible(true);
    }


////////// BLE ///////////

    private void createWeatherStationBLE(WLWeatherStation station) {
        // The flow manager is a shared instance, so each call replaces its listener and
        // configuration.
        WLBluetoothFlowManager flowManager = WLBluetoothFlowManager.getInstance();

        flowManager.setFlowStateListener(mOnSensorWSWFlowStateListener);

        // The device name is read from the current GATT connection. That connection exists because
        // onHandleEvent passes it to the flow manager just before this call.
        flowManager.prepareAddSensorFlow(
                BluetoothHelper.getInstance().getBluetoothGatt().getDevice().getName(),
                false,
                false,
                isWireless);

        // Events 8, 18 and 10 are queued in this order before start() runs the flow.
        flowManager.onNewEvent(8, (byte) WEATHER_STATION_PORT);
        // 18: transmitter id
        flowManager.onNewEvent(18, isWireless ? station.getPort() : CABLED_TRANSMITTER);
        // The station's config settings are converted to a blob and sent as event 10.
        flowManager.onNewEvent(10, new CommandConfig.BlobItem(BluetoothUtils.toBlob(station.getCfgSettings())));
        flowManager.start();
    }

    @Override
    public void onHandleEvent(int eventID, Object... args) {
        switch (eventID) {
            case 1: {
                // Scanning stops before the attachment check, so the scan ends even if the view is
                // gone.
                BluetoothHelper.getInstance().stopScanning();
                if (getActivity() == null || isDetached()) {
                    return;
                }
                // The flow manager needs the helper's GATT before createWeatherStationBLE starts
                // the flow.
                WLBluetoothFlowManager.getInstance()
                        .setBluetoothGatt(BluetoothHelper.getInstance().getBluetoothGatt());
                // Uses the weatherStation and wlWeatherStation that were stored when the lookup
                // was started.
                createWeatherStationBLE(createStation(weatherStation, wlWeatherStation));

            }
            break;

            case 3: {
                // The dialog is hidden before the attachment check, so it closes even when no
                // error is shown.
                progressDialogFragment.hide();
                if (getActivity() == null || isDetached()) {
                    return;
                }

                showErrorMessage(getString(R.string.common_error), "Device not found");
            }
            break;
        }
    }

    private void showProgress() {
        // The dialog is always created for the IP_Gateway type, whichever gateway was chosen.
        progressDialogFragment = BLEProgressDialogFragment.newInstance(Device.DeviceType.IP_Gateway, 0);
        progressDialogFragment.show(getChildFragmentManager(), BLEProgressDialogFragment.class.getName());
    }

    private void setProgress(byte opCode) {
        progressDialogFragment.setProgress(opCode);
    }

    @Override
    public void onDestroyView() {
        // Teardown disposes all pending repository steps, drops the BLE connection and unregisters
        // both event listeners, so no callback reaches a destroyed view.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        BluetoothHelper.getInstance().disconnect();
        BluetoothHelper.getInstance().removeListener(1, this);
        BluetoothHelper.getInstance().removeListener(3, this);
        super.onDestroyView();
    }

    @Override
    public void onInterruptByUser() {
        if (getActivity() == null || isDetached()) {
            return;
        }
        // A user cancel drops the connection and closes the dialog.
        BluetoothHelper.getInstance().disconnect();
        progressDialogFragment.hide();
    }
}
