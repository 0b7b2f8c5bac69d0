/*
 * Installs a gateway, node, weather station or sensor over BLE, or swaps an existing device for a
 * new one, then shows the outcome with a button that either moves on or retries. The factory
 * methods put the device and keys into arguments. initData turns them into mDeviceType and the
 * device fields. initComponentsWithData subscribes onResponse to the repository's callback stream,
 * preloads what a replacement needs and calls doActivateDevice. That method shows a progress
 * dialog and starts a type-specific path: gateways go through a server step before their BLE flow,
 * while nodes, sensors and weather stations queue events into the shared WLBluetoothFlowManager
 * singleton and start it. Three flow-state listeners and onResponse set isActivated,
 * isInstallSuccess and isErrorInflow, which openNextScreen reads to choose the follow-up screen or
 * a retry.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrinex.commonble.bluetooth.BluetoothHelper;
import com.evrinex.commonble.bluetooth.BluetoothUtils;
import com.evrinex.commonble.bluetooth.commands.CommandConfig;
import com.evrinex.commonble.bluetooth.domain.CoreReplaceExtendedSensor;
import com.evrinex.commonble.bluetooth.events.AbstractBleEvent;
import com.evrinex.commonble.bluetooth.events.EventParamNodeInfo;
import com.evrinex.commonble.bluetooth.transaction.WLBluetoothFlowManager;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.api.response.Gateway;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.domain.ble.DomainToBLEConverter;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.device.Device.DeviceType;
import com.evrinex.enviromonitor.domain.device.HealthSensor;
import com.evrinex.enviromonitor.domain.device.WeatherStation;
import com.evrinex.enviromonitor.domain.dto.WLGateway;
import com.evrinex.enviromonitor.domain.dto.WLNode;
import com.evrinex.enviromonitor.domain.dto.WLSensor;
import com.evrinex.enviromonitor.domain.dto.WLWeatherStation;
import com.evrinex.enviromonitor.network.Api;
import com.evrinex.enviromonitor.repository.DataRepository;
import com.evrinex.enviromonitor.repository.INetwork;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;
import com.evrinex.enviromonitor.ui.fragments.ble.BLEProgressDialogFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceNodeDetailsFragment;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceTakePhotoFragment;
import com.evrinex.enviromonitor.ui.fragments.device.connect.Mapper;
import com.evrinex.enviromonitor.ui.fragments.device.connect.SelectInternetConnectionFragment;
import com.evrinex.enviromonitor.ui.fragments.device.create.sensor.FlowMeterSettingsFragment;
import com.evrinex.enviromonitor.ui.fragments.payment.NavigationType;
import com.evrinex.enviromonitor.ui.fragments.payment.PaymentUpgradeStationFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements the progress dialog's interrupt callback so that a user cancelling the BLE dialog
 * backs out of this screen; the fragment also stays on the back stack as the target the payment
 * screen's callback pops back to.
 */
public class ActivateDeviceFragment extends TitledFragment
        implements BLEProgressDialogFragment.OnInterruptByUserListener {

    private static final String TAG = "ActivateDeviceFragment";
    /**
     * Argument keys written by the factory methods. initData checks the gateway, node, weather
     * station and sensor keys in that order, so the first one present fixes mDeviceType, while the
     * original key alone switches on the replace flow.
     */
    private static final String ARG_IS_IP_GATEWAY= "ip_gateway";
    private static final String FRAGMENT_DATA_PARENT_KEY = "parent_key";
    private static final String FRAGMENT_DATA_ORIGINAL_KEY = "original_key";
    private static final String FRAGMENT_DATA_GATEWAY = "gateway";
    private static final String FRAGMENT_DATA_NODE = "node";
    private static final String ARG_CHILD_KEY = "child_key";
    private static final String ARG_SELECTED_ID= "selected_id";
    /**
     * Port used for the original gateway's wired weather station when it is replayed during the
     * gateway flow, and when a wireless one is re-created; it is also inserted into the weather
     * station failure text.
     */
    private static final int WEATHER_STATION_PORT = 9;
    private static final String FRAGMENT_DATA_WEATHER_STATION = "weather_station";
    private static final String FRAGMENT_DATA_TYPE = "data_type";
    private static final String FRAGMENT_DATA_SENSOR = "sensor";
    @Inject
    Api api;
    /**
     * Set in the replace flow when the original gateway lists a weather station node; it is passed
     * to prepareAddGatewayFlow and checked in the gateway listener to decide how that station is
     * carried over.
     */
    private boolean withWS;
    private String mDeviceKey;
    private String mParentKey;
    private TextView mStatusIcon;
    private TextView mActivatedTitle;
    private TextView mActivatedDescription;
    private Button mNext;

    /**
     * Snapshot of the device being replaced, copied from the first emission of
     * obtainDeviceAccessor. It stays null for new installs, and the null check on it lets the
     * replace flow start only once.
     */
    private Device mOriginalDevice;
    private String mOriginalDeviceKey;
    /**
     * Node from a node factory; createNodeBLE stamps the parent gateway's system id onto it before
     * sending it, and the gateway/node listener's onEnd hands it to the network layer.
     */
    private WLNode mNode;
    private DeviceType mDeviceType;
    private BLEProgressDialogFragment mProgressDialogFragment;

    /**
     * Sensors of the node being replaced, loaded asynchronously in initComponentsWithData.
     * createNodeBLE turns them into replacement descriptors, and the rebond step of the
     * gateway/node listener resends them one by one; for a new node the list stays empty.
     */
    private final List<Device> mNodeSensors = new ArrayList<>();
    /**
     * True when the station info came from the wireless lookup and false when it came from the
     * wired one. Together with withWS it picks between replaying the station inside the gateway
     * flow and re-creating it after the flow ends.
     */
    private boolean isWirelessWS = false;
    private boolean isReplaceFlow = false;
    /**
     * Starts true and is cleared by every error path; openNextScreen reads it to choose between
     * moving on and retrying the activation.
     */
    private boolean isInstallSuccess = true;
    /**
     * Set before a flow starts, so that initComponentsWithData does not start a second activation
     * for a new device while it is true; openNextScreen clears it before a retry.
     */
    private boolean isActivated = false;
    /**
     * Set by the flow listeners on a BLE error, so that a later pass through
     * initComponentsWithData shows the error state instead of starting again.
     */
    private boolean isErrorInflow = false;
    private WeatherStation mGatewayWS;

    /**
     * Server gateway record from cart completion or from onResponse; its gatewayLID becomes
     * mDeviceKey, and it is passed on to the payment and internet connection screens.
     */
    private Gateway gateway;
    private WLGateway wlGateway;
    private WLWeatherStation wlWeatherStation;
    /**
     * Filled only by the five-argument gateway factory. getWeatherStationDetails uses
     * childDeviceKey to fetch the wireless station, and selectedID becomes that station's port.
     */
    private String childDeviceKey;
    private Integer selectedID;

    /**
     * Station from the arguments for a weather station install; the separate wlWeatherStation
     * field is rebuilt in getWeatherStationDetails for the re-creation after a gateway
     * replacement.
     */
    private WLWeatherStation mWeatherStation;
    /**
     * Sensor data type from the sensor factory; it is only forwarded to prepareAddDepthSensorFlow.
     */
    private int dataType;
    private WLSensor mSensor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Context context = requireContext();
        // Fills the injected api field, which checkCartComplete needs for new gateways.
        ThisApplication.getAppComponent(context).inject(this);
    }

    /**
     * Not final because getWeatherStationDetails disposes it and swaps in a fresh instance.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Main-looper handler through which the flow listener callbacks post view changes and fragment
     * transactions.
     */
    private final Handler mUi = new Handler(Looper.getMainLooper());

    /**
     * Defaults the original device's antenna type to "internal" when it is null or the literal
     * text "null", then sends that type for the new gateway's sDid through the network layer. It
     * runs at the end of a wireless weather station re-creation on an IP gateway.
     */
    private void restoreAntennaType() {
        if (mOriginalDevice.getConfiguration().getAntennaType() == null ||
                mOriginalDevice.getConfiguration().getAntennaType().equalsIgnoreCase("null"))
            mOriginalDevice.getConfiguration().setAntennaType("internal");

        ThisApplication.get().getDataRepository()
                .getNetwork()
                .meshAntenna(wlGateway.getsDid(), mOriginalDevice.getConfiguration().getAntennaType());
    }

    /**
     * New gateway install; isIpGateway decides between IP_Gateway and Gateway in initData.
     */
    public static ActivateDeviceFragment newInstance(final WLGateway wlGateway, boolean isIpGateway) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable(FRAGMENT_DATA_GATEWAY, wlGateway);
        arguments.putBoolean(ARG_IS_IP_GATEWAY, isIpGateway);

        final ActivateDeviceFragment fragment = new ActivateDeviceFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Gateway replacement; the original key makes initData switch on the replace flow.
     */
    public static ActivateDeviceFragment newInstance(final WLGateway replaceWith,
                                               final String originalDeviceKey,boolean isIpGateway) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable(FRAGMENT_DATA_GATEWAY, replaceWith);
        arguments.putString(FRAGMENT_DATA_ORIGINAL_KEY, originalDeviceKey);
        arguments.putBoolean(ARG_IS_IP_GATEWAY, isIpGateway);

        final ActivateDeviceFragment fragment = new ActivateDeviceFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Gateway replacement that also carries a wireless weather station across. putInt unboxes
     * selectedID, so the caller has to pass a non-null value.
     */
    public static ActivateDeviceFragment newInstance(final WLGateway replaceWith,
                                                     final String originalDeviceKey,
                                                     final String childDeviceKey,
                                                     final Integer selectedID,
                                                     boolean isIpGateway) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable(FRAGMENT_DATA_GATEWAY, replaceWith);
        arguments.putString(FRAGMENT_DATA_ORIGINAL_KEY, originalDeviceKey);
        arguments.putString(ARG_CHILD_KEY, childDeviceKey);
        arguments.putInt(ARG_SELECTED_ID, selectedID);
        arguments.putBoolean(ARG_IS_IP_GATEWAY, isIpGateway);

        final ActivateDeviceFragment fragment = new ActivateDeviceFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * New node under the gateway named by parentKey.
     */
    public static ActivateDeviceFragment newInstance(final String parentKey,
                                               final WLNode node) {
        final Bundle arguments = new Bundle();
        arguments.putString(FRAGMENT_DATA_PARENT_KEY, parentKey);
        arguments.putParcelable(FRAGMENT_DATA_NODE, node);

        final ActivateDeviceFragment fragment = new ActivateDeviceFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Node replacement; parentKey names the gateway whose record, system id and mesh are sent to
     * the new node.
     */
    public static ActivateDeviceFragment newInstance(final String parentKey,
                                               final WLNode replaceWith,
                                               final String originalDeviceKey) {
        final Bundle arguments = new Bundle();
        arguments.putString(FRAGMENT_DATA_PARENT_KEY, parentKey);
        arguments.putParcelable(FRAGMENT_DATA_NODE, replaceWith);
        arguments.putString(FRAGMENT_DATA_ORIGINAL_KEY, originalDeviceKey);

        final ActivateDeviceFragment fragment = new ActivateDeviceFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Weather station install under parentKey, which openNextScreen later opens in
     * DeviceDetailsFragment.
     */
    public static ActivateDeviceFragment newInstance(final String parentKey, WLWeatherStation weatherStation) {
        final Bundle arguments = new Bundle();
        arguments.putString(FRAGMENT_DATA_PARENT_KEY, parentKey);
        arguments.putParcelable(FRAGMENT_DATA_WEATHER_STATION, weatherStation);

        final ActivateDeviceFragment fragment = new ActivateDeviceFragment();
        fragment.setArguments(arguments);

        return fragment;
    }
    /**
     * Sensor install; type is kept as dataType and forwarded to the depth sensor flow.
     */
    public static ActivateDeviceFragment newInstance(final String parentKey, WLSensor sensor, int type) {
        final Bundle arguments = new Bundle();
        arguments.putString(FRAGMENT_DATA_PARENT_KEY, parentKey);
        arguments.putParcelable(FRAGMENT_DATA_SENSOR, sensor);
        arguments.putInt(FRAGMENT_DATA_TYPE, type);

        final ActivateDeviceFragment fragment = new ActivateDeviceFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_activate_device;
    }

    /**
     * Reads the factory arguments into fields. Without arguments nothing is set.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (getArguments() != null) {
            // Only the presence of the original key marks a replacement, whatever device type
            // follows.
            if (getArguments().containsKey(FRAGMENT_DATA_ORIGINAL_KEY)) {
                mOriginalDeviceKey = getArguments().getString(FRAGMENT_DATA_ORIGINAL_KEY);
                isReplaceFlow = true;
            }

            if (getArguments().containsKey(FRAGMENT_DATA_PARENT_KEY)) {
                mParentKey = getArguments().getString(FRAGMENT_DATA_PARENT_KEY);
            }

            if (getArguments().containsKey(FRAGMENT_DATA_GATEWAY)) {
                // A missing flag reads as false, so a gateway bundle without it is treated as a
                // plain Gateway.
                if(getArguments().getBoolean(ARG_IS_IP_GATEWAY)){
                    mDeviceType = DeviceType.IP_Gateway;
                }else {
                    mDeviceType = DeviceType.Gateway;
                }
                wlGateway = getArguments().getParcelable(FRAGMENT_DATA_GATEWAY);
                // For the gateway factories without these keys, getString returns null and getInt
                // returns 0.
                childDeviceKey = getArguments().getString(ARG_CHILD_KEY);
                selectedID = getArguments().getInt(ARG_SELECTED_ID);
            } else if (getArguments().containsKey(FRAGMENT_DATA_NODE)) {
                mNode = getArguments().getParcelable(FRAGMENT_DATA_NODE);
                mDeviceType = DeviceType.Node;
            } else if (getArguments().containsKey(FRAGMENT_DATA_WEATHER_STATION)) {
                mWeatherStation = getArguments().getParcelable(FRAGMENT_DATA_WEATHER_STATION);
                mDeviceType = DeviceType.WeatherStation;
            } else if (getArguments().containsKey(FRAGMENT_DATA_SENSOR)){
                mSensor = getArguments().getParcelable(FRAGMENT_DATA_SENSOR);
                mDeviceType = DeviceType.Sensor;
                dataType = getArguments().getInt(FRAGMENT_DATA_TYPE);
            }
        }
    }

    @Override
    protected void initComponents(View view) {
        super.initComponents(view);

        mStatusIcon = view.findViewById(R.id.device_activate_icon);
        mActivatedTitle = view.findViewById(R.id.device_activated);
        mActivatedDescription = view.findViewById(R.id.device_fully_activate);

        mNext = view.findViewById(R.id.device_activate_next);
        // The same button serves as Next and, after setErrorResources relabels it, as Retry;
        // openNextScreen decides which from isInstallSuccess.
        mNext.setOnClickListener(v -> openNextScreen());
    }

    @Override
    protected void initComponentsWithData() {
        super.initComponentsWithData();

        final DataRepository dataRepository = ThisApplication.get().getDataRepository();
        // Results of repository operations arrive on this stream and are dispatched by onResponse.
        // It is subscribed before any activation below starts.
        mDisposable.add(dataRepository.getCallback().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onResponse));

        if (isReplaceFlow) {
            if (mDeviceType == DeviceType.Node) {
                // Keeps the original node's sensors so they can be written to the new node; clear
                // followed by addAll replaces the list on each emission.
                mDisposable.add(ThisApplication.get().getDataRepository()
                        .getSensorList(mOriginalDeviceKey)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list -> {
                            mNodeSensors.clear();
                            mNodeSensors.addAll(list);
                        }));
            } else {
                if(mDeviceType == DeviceType.Gateway || mDeviceType == DeviceType.IP_Gateway || mDeviceType == DeviceType.Quectel_Gateway) {
                    // if a weather station is attached to the original gateway, load its info so it can be moved to the new gateway
                    mDisposable.add(ThisApplication.get().getDataRepository()
                            .getNodeList(mOriginalDeviceKey)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(list -> {
                                // Only the first weather station node is looked up, because the
                                // break stops the loop at it.
                                for (Device device : list) {
                                    if (device.getDeviceType() == DeviceType.WeatherStation) {
                                        withWS=true;
                                        // Both the wired and the wireless lookups are issued. Each
                                        // one that emits overwrites mGatewayWS and sets
                                        // isWirelessWS, so the last to emit decides which kind of
                                        // station is assumed.
                                        mDisposable.add(ThisApplication.get().getDataRepository()
                                                .getWeatherStationInfo(String.valueOf(device.getConfigId()))
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(mGatewayWS -> {
                                                    this.mGatewayWS = mGatewayWS;
                                                    isWirelessWS = false;
                                                }));
                                        mDisposable.add(ThisApplication.get().getDataRepository()
                                                .getWirelessWeatherStationInfo(String.valueOf(device.getConfigId()))
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(mGatewayWS -> {
                                                    this.mGatewayWS = mGatewayWS;
                                                    isWirelessWS = true;
                                                }));
                                        break;
                                    }
                                }
                            })
                    );
                }
            }

            // In the replace flow, activation starts here once the original device is known,
            // rather than at the end of this method.
            mDisposable.add(obtainDeviceAccessor()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(device -> {
                        // Later emissions of the same lookup are ignored, so the flow is not
                        // restarted when the stored device changes.
                        if (mOriginalDevice == null) {
                            mOriginalDevice = new Device();
                            mOriginalDevice.copy(device);
                            doActivateDevice();
                        }
                    }));
        }

        // When this runs after a failed flow, the error view is rebuilt from the flag, and
        // clearing isInstallSuccess makes Next act as Retry.
        if (isErrorInflow) {
            setErrorResources(true, "");
            isActivated = false;
            isInstallSuccess = false;
        }else {
            // The success texts are set before the result is known; an error later overwrites them
            // through setErrorResources.
            if (isReplaceFlow) {
                mActivatedTitle.setText(R.string.em_replace_flow_success_message_title);
                mActivatedDescription.setText(R.string.wl_ww_device_successfully_replaced);
            } else {
                switch (mDeviceType) {
                    case Node:
                        mActivatedTitle.setText(R.string.em_node_activated);
                        mActivatedDescription.setText(R.string.em_node_proceed_conection);
                        break;
                    case Gateway:
                    case Quectel_Gateway:
                    case IP_Gateway:
                        mActivatedTitle.setText(R.string.em_gateway_activated);
                        mActivatedDescription.setText(R.string.em_node_minutes_for_activate);
                        break;
                    // Weather stations and sensors need the Next button shown to move on, and
                    // their description stays hidden until an error shows it.
                    case WeatherStation:
                        mActivatedTitle.setText(R.string.em_weather_station_connected);
                        mActivatedDescription.setVisibility(View.INVISIBLE);
                        mNext.setVisibility(View.VISIBLE);
                        break;
                    case Sensor:
                        mActivatedTitle.setText(R.string.em_sensor_connected);
                        mActivatedDescription.setVisibility(View.INVISIBLE);
                        mNext.setVisibility(View.VISIBLE);
                        break;
                }

            }
            // New devices start activating here, and only while isActivated is still false.
            if (!isActivated && !isReplaceFlow) doActivateDevice();
        }
    }

    /**
     * Completes the cart for the scanned gateway's sDid. A thrown error, or an error inside the
     * response, marks failure, shows a message and hides the dialog. Otherwise the returned
     * Gateway is saved, its gatewayLID becomes mDeviceKey and the BLE flow starts with the dialog
     * still showing.
     */
    private void checkCartComplete(){
        // new gateway (not a replacement): complete the cart, then configure the gateway over BLE
        mDisposable.add(api.completeCard(wlGateway.getsDid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( (response,throwable) -> {
                    if (throwable != null) {
                        isInstallSuccess = false;
                        setErrorResources(false, throwable.getMessage());
                        mProgressDialogFragment.hide();
                    } else {
                        // An error object in a delivered response still counts as failure, shown
                        // with a generic message instead of the server's text.
                        if (response.getError() != null) {
                            isInstallSuccess = false;
                            setErrorResources(false, getString(R.string.em_error_something_went_wrong));
                            mProgressDialogFragment.hide();
                        } else {
                            isActivated = true;
                            gateway =  response.getData();
                            // The gateway record is stored in the repository before the BLE flow
                            // begins.
                            ThisApplication.get().getDataRepository().saveGateway(gateway);
                            mDeviceKey = gateway.gatewayLID;
                            createGatewayBLE(gateway);
                        }
                    }

                }));
    }

    @Override
    public void onInterruptByUser() {
        if (getActivity() != null && !isDetached()) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Looks up the device being replaced by mOriginalDeviceKey; every gateway type falls to the
     * default gateway lookup.
     */
    private Observable<Device> obtainDeviceAccessor() {
        final DataRepository dataRepository = ThisApplication.get().getDataRepository();

        switch (mDeviceType) {
            case Node:
                return dataRepository.getNode(mOriginalDeviceKey);
            case WeatherStation:
                return dataRepository.getWeatherStation(mOriginalDeviceKey);
            case Sensor:
                return dataRepository.getSensor(mOriginalDeviceKey);
            default:
                return dataRepository.getGateway(mOriginalDeviceKey);
        }
    }

    /**
     * Dispatches repository results by operation id. For 1013 and 1024 the dialog stays up on
     * success, because the gateway BLE flow continues. The other ids hide it on both outcomes.
     */
    private void onResponse(DataRepository.RepositoryCallback callback) {
        switch (callback.getOperationId()) {
            // The data is cast to Gateway, so these ids have to carry one.
            case 1013:
            case 1024:
                if (callback.hasError()) {
                    isInstallSuccess = false;
                    setErrorResources(false, callback.getE().getMessage());
                    mProgressDialogFragment.hide();
                } else {
                    // Success sets isActivated, then starts the gateway BLE flow with the returned
                    // record; the dialog stays up for that flow.
                    isActivated = true;
                    gateway =  (Gateway) callback.getData();
                    mDeviceKey = gateway.gatewayLID;
                    createGatewayBLE(gateway);
                }
            break;

            // Replacement result: the new device keeps the original key, so later screens get
            // mOriginalDeviceKey.
            case 1025:
                if (callback.hasError()) {
                    isInstallSuccess = false;
                    setErrorResources(false, callback.getE().getMessage());
                } else {
                    isActivated = true;
                    isInstallSuccess = true;
                    mDeviceKey = mOriginalDeviceKey;
                }
                mProgressDialogFragment.hide();
                break;

            // The data is turned into a device key by prefixing "n"; for example, data 42 gives
            // "n42".
            case 1015:
                if (callback.hasError()) {
                    isInstallSuccess = false;
                    setErrorResources(false, callback.getE().getMessage());
                } else {
                    isActivated = true;
                    isInstallSuccess = true;
                    mDeviceKey = "n" + callback.getData();
                }
                mProgressDialogFragment.hide();
                break;

            // Success here moves on at once instead of waiting for the Next button.
            case 1034:
                if (callback.hasError()) {
                    isInstallSuccess = false;
                    setErrorResources(false, callback.getE().getMessage());
                } else {
                    isActivated = true;
                    isInstallSuccess = true;
                    openNextScreen();
                }
                mProgressDialogFragment.hide();
                break;
            // These ids only record the outcome; the user moves on with Next.
            case 1019:
            case 1020:
                if (callback.hasError()) {
                    isInstallSuccess = false;
                    setErrorResources(false, callback.getE().getMessage());
                } else {
                    isActivated = true;
                    isInstallSuccess = true;
                }
                mProgressDialogFragment.hide();
               break;
        }
    }

    @Override
    public void onDestroyView() {
        mDisposable.dispose();
        BluetoothHelper.getInstance().removeListener(1, eventListener);
        BluetoothHelper.getInstance().removeListener(3, eventListener);

        super.onDestroyView();
    }

    @Override
    protected String getScreenTitle() {
        return obtainScreenTitle();
    }

    /**
     * Gateway types have no case, so they fall out of the switch to the gateway title.
     */
    private String obtainScreenTitle() {
        switch (mDeviceType) {
            case Node:
                return getString(R.string.em_installing_node);
            case WeatherStation:
                return getString(R.string.em_installing_weather_station);
            case Sensor:
                return getString(R.string.em_installing_sensor);
        }

        return getString(R.string.em_installing_gateway);
    }
    /**
     * Listener shared by the gateway and node flows. It answers flow steps by queuing further
     * events and, at the end, hands the result to the network layer or the next screen.
     */
    private final WLBluetoothFlowManager.OnFlowStateListener mOnGatewayNodeFlowStateListener = new WLBluetoothFlowManager.OnFlowStateListener() {

        // Starts at 1 because opcode 83 already sends sensor 0. Each opcode 71 sends the next
        // sensor and advances by one, until every entry of mNodeSensors has gone out. The counter
        // is reset each time opcode 83 starts a new round.
        int sensorIndex = 1;

        // Mirrors each opcode to the progress dialog, then queues any data that the step calls
        // for.
        @Override
        public void onProgress(final byte opcode, byte docType, AbstractBleEvent event) {
            if (getActivity() != null && !isDetached() && mProgressDialogFragment != null) {
                mProgressDialogFragment.setProgress(opcode);
            }

            switch (opcode) {
                case 1: // node info
                    // For a node, the hardware platform id looks up a stored health sensor; event
                    // 4 is queued only when one exists.
                    if (mDeviceType == DeviceType.Node) {
                        final EventParamNodeInfo nodeInfo = (EventParamNodeInfo) event;
                        int platformId = nodeInfo.hwPlatformId();
                        HealthSensor hs = ThisApplication.get().getDataRepository().getDatabase().getHealthSensor(platformId);
                        if (hs != null) {
                            WLBluetoothFlowManager.getInstance().onNewEvent(
                                    4,
                                    DomainToBLEConverter.convertHealthSensor(hs));
                        }

                    }
                    break;

                case 82: // mesh validated
                    // A wired station of the original gateway is replayed here, inside the gateway
                    // flow; a wireless one is handled after onEnd instead.
                    if (withWS && !isWirelessWS) {
                        WLBluetoothFlowManager.getInstance().onNewEvent(15, DomainToBLEConverter.convertWeatherStation((byte) WEATHER_STATION_PORT, mGatewayWS));
                    }

                    break;

                case 83: // rebond all
                    sensorIndex = 1;
                    // The first sensor goes out with the rebond step. Its height and environment
                    // follow only if either one is non-zero, and the environment is reduced by
                    // retrieveISCN: 1 gives 2, and any other value gives 1.
                    if (mNodeSensors.size() > 0) {
                        Device sensor = mNodeSensors.get(0);
                        WLBluetoothFlowManager.getInstance().onNewEvent(15,
                                DomainToBLEConverter.convertSensor((byte) sensor.getPort(), sensor.getSensorInfo()));
                        if (sensor.getHeight() != 0 || sensor.getEnvironment() != 0) {
                            WLBluetoothFlowManager.getInstance().onNewEvent(21,
                                    sensor.getHeight());
                            int isCN = retrieveISCN(sensor.getEnvironment());
                            WLBluetoothFlowManager.getInstance().onNewEvent(22, isCN);
                        }
                    }
                    break;

                case 71: // sensor set, continue with the next one
                    // Example with three sensors: opcode 83 sends index 0, the first 71 sends
                    // index 1 and the second sends index 2. A third 71 finds sensorIndex equal to
                    // the size and sends nothing.
                    if (sensorIndex < mNodeSensors.size()) {
                        Device sensor = mNodeSensors.get(sensorIndex);
                        WLBluetoothFlowManager.getInstance().onNewEvent(15,
                                DomainToBLEConverter.convertSensor((byte) sensor.getPort(), sensor.getSensorInfo()));
                        sensorIndex++;
                    }
                    break;
            }
        }

        // A node end passes the node to the network layer and leaves hiding the dialog to
        // onResponse. A gateway end opens the next screen and falls through to hide the dialog,
        // and any other type only hides it.
        @Override
        public void onEnd() {
            switch (mDeviceType) {
                case Node:
                    mActivatedTitle.post(() -> mActivatedTitle.setText(isReplaceFlow ? R.string.em_replace_flow_success_message_title : R.string.em_node_activated));
                    if (isReplaceFlow) {
                        ThisApplication.get().getDataRepository().getNetwork().replaceNode(mNode, mOriginalDevice);
                    } else {
                        ThisApplication.get().getDataRepository().getNetwork().createNode(mNode);
                    }
                    break;

                case Gateway:
                case IP_Gateway:
                case Quectel_Gateway:
                    // A replaced gateway with a wireless station keeps the dialog open and moves
                    // on to re-create the station on the new gateway; the break skips the hide
                    // below.
                    if (withWS && isReplaceFlow && isWirelessWS) {
                        getWeatherStationDetails();
                        break;
                    }
                    if (isReplaceFlow) {
                        mActivatedTitle.post(() -> mActivatedTitle.setText(isReplaceFlow ? R.string.em_replace_flow_success_message_title : R.string.em_gateway_activated));
                        // After a replacement only IP gateways get the internet connection screen;
                        // other replaced gateways wait for Next.
                        if (mDeviceType == DeviceType.IP_Gateway) {
                            mUi.post(() -> {
                                final SelectInternetConnectionFragment fragment =
                                        SelectInternetConnectionFragment.Companion.newInstance(wlGateway,
                                                Mapper.mapWWData(wlGateway),
                                                false, mDeviceKey, isReplaceFlow, gateway , mDeviceType);
                                addFragment(R.id.fragmentContainerSecondary, fragment, true);
                            });
                        }
                    } else {
                        // New IP gateways go to the internet connection screen. Other new gateways
                        // go to the payment screen, whose callback pops back to this fragment on
                        // success or cancel.
                        if (mDeviceType == DeviceType.IP_Gateway) {
                            mUi.post(() -> {
                                final SelectInternetConnectionFragment fragment =
                                        SelectInternetConnectionFragment.Companion.newInstance(wlGateway, Mapper.mapWWData(wlGateway), false, mDeviceKey, isReplaceFlow, gateway, mDeviceType);
                                addFragment(R.id.fragmentContainerSecondary, fragment, true);
                            });
                        } else {
                            mUi.post(() -> {
                                final PaymentUpgradeStationFragment fragment =
                                        PaymentUpgradeStationFragment.Companion
                                                .newInstance(gateway, navigation -> {
                                                    if( navigation == NavigationType.SUCCESS.getValue() || navigation ==  NavigationType.CANCEL.getValue()) {
                                                        popBackstactToFragment(ActivateDeviceFragment.class);
                                                    }
                                                });
                                addFragment(R.id.fragmentContainerSecondary, fragment, true);
                            });
                            mActivatedTitle.post(() -> mActivatedTitle.setText(isReplaceFlow ? R.string.em_replace_flow_success_message_title : R.string.em_gateway_activated));
                        }
                    }
                    // Marks success, then falls into the default branch.
                    isInstallSuccess = true;
                    // falls through to hide the progress dialog
                default:
                    if (getActivity() != null && !isDetached() && mProgressDialogFragment != null) {
                        mProgressDialogFragment.hide();
                    }
                    break;
            }
        }

        @Override
        public void onErrorInFlow(String errorMessage) {
            if (getActivity() != null && !isDetached() && mProgressDialogFragment != null) {
                mProgressDialogFragment.hide();
                mUi.post(() -> setErrorResources(true, ""));
                isErrorInflow = true;
                isInstallSuccess = false;
            }
        }

    };

    /**
     * Handler for Next and Retry, also called from onResponse. After success it opens the type's
     * follow-up screen; after failure it retries the activation for nodes and gateways, or pops
     * back for weather stations and sensors.
     */
    private void openNextScreen() {
        // The BLE link is dropped only after a successful new install of a type other than
        // IP_Gateway; replacements and IP gateways keep it.
        if (isInstallSuccess && !isReplaceFlow && mDeviceType != DeviceType.IP_Gateway ) {
            BluetoothHelper.getInstance().disconnect();
        }

        switch (mDeviceType){
            case Node:
                // The node key and the parent key go to the photo screen.
                if(isInstallSuccess){
                    final DeviceTakePhotoFragment fragment =
                            DeviceTakePhotoFragment.Companion.newInstance(mDeviceType, mDeviceKey, mParentKey, false);
                    addFragment(R.id.fragmentContainerSecondary, fragment, true);
                }else{
                    // Clearing isActivated and calling createNode restarts only the BLE part for
                    // the node.
                    isActivated = false;
                    createNode();
                }

                break;
            case Gateway:
            case Quectel_Gateway:
            case IP_Gateway:
                if(isInstallSuccess){
                    if (mDeviceType == DeviceType.IP_Gateway) {
                        final SelectInternetConnectionFragment fragment =
                                SelectInternetConnectionFragment.Companion.newInstance(wlGateway, Mapper.mapWWData(wlGateway),
                                        false, mDeviceKey, isReplaceFlow, gateway, mDeviceType);
                        addFragment(R.id.fragmentContainerSecondary, fragment, true);
                    }else {
                        // Non-IP gateways go to the photo screen with no parent key.
                        final DeviceTakePhotoFragment fragment =
                                DeviceTakePhotoFragment.Companion.newInstance(mDeviceType, mDeviceKey, null, false);
                        addFragment(R.id.fragmentContainerSecondary, fragment, true);
                    }
                }else {
                    // Retry runs createGateway again, which repeats the server step before BLE.
                    isActivated = false;
                    createGateway();
                }

                break;
            case WeatherStation:
                // The stack is cleared to the dashboard before the parent's details are added.
                if (isInstallSuccess) {
                    popBackstackToDashboard();
                    final DeviceDetailsFragment fragment = DeviceDetailsFragment.newInstance(mParentKey);
                    addFragment(R.id.fragmentContainerSecondary, fragment, true);
                } else {
                    popBackstack(1);
                }
                break;
            case Sensor:
                // One entry is popped, then the parent's details and its node details are stacked,
                // with node details on top.
                if (isInstallSuccess) {
                    popBackStack();
                    final DeviceDetailsFragment deviceDetailsFragment = DeviceDetailsFragment.newInstance(mParentKey);
                    addFragment(R.id.fragmentContainerSecondary, deviceDetailsFragment, true);
                    final DeviceNodeDetailsFragment nodeDetailsFragment = DeviceNodeDetailsFragment.newInstance(mParentKey);
                    addFragment(R.id.fragmentContainerSecondary, nodeDetailsFragment, true);
                } else {
                    popBackstack(1);
                }
                break;
        }
    }

    /**
     * Shows the failure state: error icon, Retry label and a visible description. BLE errors get a
     * type-specific text with the support phone and email, while other errors get the type's title
     * plus the given message.
     */
    private void setErrorResources(boolean errorInBle, String errorMessage) {
        if (getActivity() != null && !isDetached()) {
            mStatusIcon.setText(R.string.em_ic_error);
            mNext.setText(R.string.common_general_retry);
            mActivatedDescription.setVisibility(View.VISIBLE);
            if (errorInBle) {
                switch (mDeviceType) {
                    case Node:
                        mActivatedTitle.setText(getString(R.string.em_device_install_failed, getString(R.string.em_node_title)));
                        mActivatedDescription.setText(getString(R.string.em_activate_node_failed,
                                getString(R.string.support_phone),
                                getString(R.string.support_email)));
                        break;
                    case Gateway:
                    case Quectel_Gateway:
                    case IP_Gateway:
                        mActivatedTitle.setText(getString(R.string.em_device_install_failed, getString(R.string.em_gateway_title)));
                        mActivatedDescription.setText(getString(R.string.em_gateway_activate_failed,
                                getString(R.string.support_phone),
                                getString(R.string.support_email)));
                        break;
                    case WeatherStation:
                        mActivatedTitle.setText(getString(R.string.em_device_install_failed, getString(R.string.em_weatherstation_title)));
                        mActivatedDescription.setText(getString(R.string.em_activate_weatherstation_failed, WEATHER_STATION_PORT,
                                getString(R.string.support_phone),
                                getString(R.string.support_email)));
                        break;
                    case Sensor:
                        mActivatedTitle.setText(getString(R.string.em_device_install_failed, getString(R.string.dm_sensor)));
                        // The sensor text is formatted with the sensor port and the contact
                        // strings, and rendered as HTML.
                        mActivatedDescription.setText(Html.fromHtml(getString(R.string.em_activate_sensor_failed_bad_data,mSensor.getPort(),
                                getString(R.string.support_phone),
                                getString(R.string.support_email))));
                        break;
                }
            } else {
                switch (mDeviceType) {
                    case Node:
                        mActivatedTitle.setText(getString(R.string.em_device_install_failed, getString(R.string.em_node_title)));
                        break;
                    case Gateway:
                    case Quectel_Gateway:
                    case IP_Gateway:
                        mActivatedTitle.setText(getString(R.string.em_device_install_failed, getString(R.string.em_gateway_title)));
                        break;
                    case WeatherStation:
                        mActivatedTitle.setText(getString(R.string.em_device_install_failed, getString(R.string.em_weatherstation_title)));
                        break;
                    case Sensor:
                        mActivatedTitle.setText(getString(R.string.em_device_install_failed, getString(R.string.dm_sensor)));
                        break;
                }

                mActivatedDescription.setText(errorMessage);
            }
        }
    }

    /**
     * Sets isActivated before dispatching, so initComponentsWithData does not start a second run;
     * each device type goes to its own create method.
     */
    private void doActivateDevice() {
        isActivated = true;
        switch (mDeviceType) {
            case Gateway:
            case Quectel_Gateway:
            case IP_Gateway:
                createGateway();
                break;
            case Node:
                createNode();
                break;
            case WeatherStation:
                createWeatherStation();
                break;
            case Sensor:
                createSensor();
                break;
        }
    }

    /**
     * Shows the dialog first, so both branches can hide it on failure. A replacement calls
     * replaceGateway on the network layer; a new gateway first completes its cart. For gateway
     * results, onResponse then starts createGatewayBLE.
     */
    private void createGateway() {
        mProgressDialogFragment = BLEProgressDialogFragment.newInstance(mDeviceType, 0);
        mProgressDialogFragment.show(getChildFragmentManager(), BLEProgressDialogFragment.class.getName());

        if (isReplaceFlow) {
            ThisApplication.get().getDataRepository().getNetwork().replaceGateway(wlGateway, mOriginalDevice);
        } else {
            checkCartComplete();
        }
    }

    /**
     * Prepares the gateway flow named after the connected GATT device. It queues the gateway
     * record and, in a replacement, the original device, and all of this plus the listener is set
     * before start.
     */
    private void createGatewayBLE(Gateway gateway) {
        final WLBluetoothFlowManager bluetoothFlowManager = WLBluetoothFlowManager.getInstance();
        bluetoothFlowManager.prepareAddGatewayFlow(String.valueOf(bluetoothFlowManager.getBluetoothGatt().getDevice().getName()), isReplaceFlow, withWS);
        bluetoothFlowManager.onNewEvent(2, DomainToBLEConverter.convertGateway(gateway));

        if (isReplaceFlow) {
            // Without a loaded original device, no replacement event is queued.
            if (mOriginalDevice != null) {
                bluetoothFlowManager.onNewEvent(13,
                        DomainToBLEConverter.convertDeviceToReplace(mOriginalDevice));
            }
        }
        bluetoothFlowManager.setFlowStateListener(mOnGatewayNodeFlowStateListener);
        bluetoothFlowManager.start();
    }

    /**
     * Opens the dialog, then starts the node's BLE setup.
     */
    private void createNode() {
        mProgressDialogFragment = BLEProgressDialogFragment.newInstance(mDeviceType, 0);
        mProgressDialogFragment.show(getChildFragmentManager(), BLEProgressDialogFragment.class.getName());

        createNodeBLE();
    }

    /**
     * Loads the parent gateway first, because the node needs its system id, record and mesh. It
     * queues the gateway, node, mesh and, for a replacement, the original device in that order,
     * then starts with the shared listener. A failed lookup shows a connection error and logs it.
     */
    private void createNodeBLE() {
        mDisposable.add(ThisApplication.get().getDataRepository().getGateway(mParentKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        parentGateway -> {
                            mNode.setSystemId((int) parentGateway.getSystemId());

                            final WLBluetoothFlowManager bluetoothFlowManager = WLBluetoothFlowManager.getInstance();
                            List<CoreReplaceExtendedSensor> oldSensors = new ArrayList<>();
                            for (Device sensor : mNodeSensors) {
                                // Each old sensor keeps its port, height and datatype, and its
                                // environment is reduced by retrieveISCN.
                                oldSensors.add(
                                        new CoreReplaceExtendedSensor(sensor.getPort(),
                                                sensor.getHeight(), retrieveISCN(sensor.getEnvironment()),
                                                sensor.getSensorInfo().getDatatype()));
                            }
                            bluetoothFlowManager.prepareAddNodeFlow(String.valueOf(bluetoothFlowManager.getBluetoothGatt().getDevice().getName()),
                                    isReplaceFlow, oldSensors);
                            bluetoothFlowManager.onNewEvent(2, DomainToBLEConverter.convertGateway(parentGateway));
                            bluetoothFlowManager.onNewEvent(5, DomainToBLEConverter.convertNode(mNode));
                            bluetoothFlowManager.onNewEvent(3, parentGateway.getDeviceMesh());
                            if (isReplaceFlow)
                                bluetoothFlowManager.onNewEvent(14,
                                        DomainToBLEConverter.convertDeviceToReplace(mOriginalDevice));

                            bluetoothFlowManager.setFlowStateListener(mOnGatewayNodeFlowStateListener);
                            bluetoothFlowManager.start();
                        },
                        throwable -> {
                            showErrorMessage(getString(R.string.common_error), getString(R.string.em_ble_connection_error_message));
                            Log.e(TAG, throwable.getMessage() != null ? throwable.getMessage() : getString(R.string.em_ble_connection_error_message));
                        })
        );
    }

    /**
     * Listener for sensor and weather station flows. Progress goes to the dialog, and at the end
     * the device is created on the network layer with any settings held in SensorValueHolder.
     */
    private final WLBluetoothFlowManager.OnFlowStateListener mOnSensorWSWFlowStateListener = new WLBluetoothFlowManager.OnFlowStateListener() {
        @Override
        public void onProgress(final byte opcode, byte docType, AbstractBleEvent event) {
            switch ( mDeviceType) {
                case Sensor:

                    // For a sensor, a step with opcode 69 that carries no payload stops the flow
                    // and reports an error through this listener's onErrorInFlow.
                    if (opcode == 69 && !event.hasPayload()) {
                        WLBluetoothFlowManager.getInstance().stop(true);
                        onErrorInFlow("Sensor not connected to device.");
                    }
                    break;
            }

            if (getActivity() != null && !isDetached() && mProgressDialogFragment != null) {
                mProgressDialogFragment.setProgress(opcode);
            }
        }

        // Each held group of settings is applied and then erased, so it does not carry over to the
        // next sensor. The checks run flow meter, then height/environment, then depth, so a later
        // group overwrites valueType.
        @Override
        public void onEnd() {
            DataRepository dataRepository = ThisApplication.get().getDataRepository();
            INetwork network = dataRepository.getNetwork();

            switch (mDeviceType) {
                case Sensor:
                    if (FlowMeterSettingsFragment.SensorValueHolder.getInstance().hasFlowMeterData()) {
                        FlowMeterSettingsFragment.SensorValueHolder sensorValueHolder = FlowMeterSettingsFragment.SensorValueHolder.getInstance();
                        mSensor.setStartValue(sensorValueHolder.getFlowMeterValue());
                        // The stored type is one higher than valueType; a flow meter type of 3
                        // gives valueType 2.
                        mSensor.setValueType(sensorValueHolder.getFlowMeterType() - 1);
                        sensorValueHolder.erase();
                    }
                    if ( FlowMeterSettingsFragment.SensorValueHolder.getInstance().hasJuddData()) {
                        FlowMeterSettingsFragment.SensorValueHolder sensorValueHolder =  FlowMeterSettingsFragment.SensorValueHolder.getInstance();
                        // The environment text is parsed to an int, and environment 4 flips the
                        // height, for example 1.5 with "4" gives -1.5; text that is not a number
                        // makes parseInt throw.
                        mSensor.setAttributes(retrieveHeight(sensorValueHolder.getJuddHeight(), Integer.parseInt(sensorValueHolder.getJuddEnvironment())),
                                sensorValueHolder.getJuddEnvironment());
                        mSensor.setValueType(-2); //value for judd
                        sensorValueHolder.eraseJudd();
                    }
                    if ( FlowMeterSettingsFragment.SensorValueHolder.getInstance().hasDepthData()) {
                        FlowMeterSettingsFragment.SensorValueHolder sensorValueHolder =  FlowMeterSettingsFragment.SensorValueHolder.getInstance();
                        mSensor.setDepthAttribute(sensorValueHolder.getDepthValue());
                        mSensor.setValueType(-2); //value for depth
                        sensorValueHolder.eraseDepth();
                    }
                    network.createSensor(mSensor);
                    break;

                case WeatherStation:
                    network.createWeatherStation(mWeatherStation, false);
                    break;
            }
        }

        @Override
        public void onErrorInFlow(String errorMessage) {
            if (getActivity() != null && !isDetached() && mProgressDialogFragment != null) {
                mProgressDialogFragment.hide();
                mUi.post(() -> setErrorResources(true, ""));
                isErrorInflow = true;
                isInstallSuccess = false;
            }
        }
    };

    /**
     * WS Listener
     */
    private final WLBluetoothFlowManager.OnFlowStateListener wsFlowStateListener = new WLBluetoothFlowManager.OnFlowStateListener() {
        @Override
        public void onProgress(byte opcode, byte docType, AbstractBleEvent resp) {
        }

        // For an IP gateway only the antenna type is restored. For other types the title and
        // success flag are set and the dialog is hidden, provided the fragment is attached.
        @Override
        public void onEnd() {
            if (mDeviceType == DeviceType.IP_Gateway) {
                restoreAntennaType();
            } else if (getActivity() != null && !isDetached() && mProgressDialogFragment != null) {
                mActivatedTitle.post(() -> mActivatedTitle.setText(isReplaceFlow ? R.string.em_replace_flow_success_message_title : R.string.em_gateway_activated));
                isInstallSuccess = true;
                mProgressDialogFragment.hide();
            }
        }

        @Override
        public void onErrorInFlow(String errorMessage) {
            if (getActivity() != null && !isDetached() && mProgressDialogFragment != null) {
                mProgressDialogFragment.hide();
                mUi.post(() -> setErrorResources(true, ""));
                isErrorInflow = true;
                isInstallSuccess = false;
            }
        }
    };

    /**
     * Shows the dialog with the sensor port. Held height/environment data selects the depth flow,
     * with the raw height and environment and valueType -2. The holder is not erased here, so
     * onEnd reads the same data again and stores the height through retrieveHeight.
     */
    private void createSensor() {
        mProgressDialogFragment = BLEProgressDialogFragment.newInstance(mDeviceType, mSensor.getPort());
        mProgressDialogFragment.show(getChildFragmentManager(), BLEProgressDialogFragment.class.getName());

        //if Depth Sensor
        if (FlowMeterSettingsFragment.SensorValueHolder.getInstance().hasJuddData()) {
            FlowMeterSettingsFragment.SensorValueHolder sensorValueHolder =  FlowMeterSettingsFragment.SensorValueHolder.getInstance();
            mSensor.setAttributes(sensorValueHolder.getJuddHeight(), sensorValueHolder.getJuddEnvironment());
            mSensor.setValueType(-2); //value for judd
            createDepthSensorBLE();
        } else
            createSensorBLE();
    }

    /**
     * Sets the listener and prepares a sensor flow with the cleanup flag and a flag that is true
     * only for config ids 480 and 463. It queues the port and config blob, then starts.
     */
    private void createSensorBLE() {
        final WLBluetoothFlowManager bluetoothFlowManager = WLBluetoothFlowManager.getInstance();
        bluetoothFlowManager.setFlowStateListener(mOnSensorWSWFlowStateListener);
        bluetoothFlowManager.prepareAddSensorFlow(BluetoothHelper.getInstance().getBluetoothGatt().getDevice().getName(),
                mSensor.isWithCleanUp(), mSensor.getConfigId() == 480 || mSensor.getConfigId() == 463, false);

        bluetoothFlowManager.onNewEvent(8, (byte) mSensor.getPort());
        bluetoothFlowManager.onNewEvent(10, new CommandConfig.BlobItem(BluetoothUtils.toBlob(mSensor.getCfgSettings())));

        bluetoothFlowManager.start();
    }

    //Judd Sensor
    private void createDepthSensorBLE() {
        final WLBluetoothFlowManager bluetoothFlowManager = WLBluetoothFlowManager.getInstance();
        bluetoothFlowManager.setFlowStateListener(mOnSensorWSWFlowStateListener);
        bluetoothFlowManager.prepareAddDepthSensorFlow(BluetoothHelper.getInstance().getBluetoothGatt().getDevice().getName(),
                mSensor.isWithCleanUp(), false, dataType);

        bluetoothFlowManager.onNewEvent(8, (byte) mSensor.getPort());
        bluetoothFlowManager.onNewEvent(10, new CommandConfig.BlobItem(BluetoothUtils.toBlob(mSensor.getCfgSettings())));

        // Example: a height of 2.0 in environment 4 is sent as -2.0.
        bluetoothFlowManager.onNewEvent(21,  retrieveHeight(mSensor.getHeight(), mSensor.getEnvironment()));
        int isCN = retrieveISCN( mSensor.getEnvironment());
        bluetoothFlowManager.onNewEvent(22,  isCN);

        bluetoothFlowManager.start();
    }

    /**
     * Opens the dialog, then starts the weather station's BLE setup.
     */
    private void createWeatherStation() {
        mProgressDialogFragment = BLEProgressDialogFragment.newInstance(mDeviceType, 0);
        mProgressDialogFragment.show(getChildFragmentManager(), BLEProgressDialogFragment.class.getName());

        createWeatherStationBLE();
    }

    /**
     * Sends the weather station's own port and config; the cleanup flag and both other flags are
     * false.
     */
    private void createWeatherStationBLE() {
        final WLBluetoothFlowManager bluetoothFlowManager = WLBluetoothFlowManager.getInstance();
        bluetoothFlowManager.setFlowStateListener(mOnSensorWSWFlowStateListener);
        bluetoothFlowManager.prepareAddSensorFlow(BluetoothHelper.getInstance().getBluetoothGatt().getDevice().getName(),
                false, false, false);

        bluetoothFlowManager.onNewEvent(8, (byte) mWeatherStation.getPort());
        bluetoothFlowManager.onNewEvent(10, new CommandConfig.BlobItem(BluetoothUtils.toBlob(mWeatherStation.getCfgSettings())));

        bluetoothFlowManager.start();
    }

    /**
     * Re-creates the original gateway's wireless station on the new gateway through
     * wsFlowStateListener. The port sent is the fixed WEATHER_STATION_PORT rather than the port
     * stored in the station data, and the last flag is true.
     */
    private void reCreateWeatherStationBLE(final WLWeatherStation weatherStation) {
        final WLBluetoothFlowManager bluetoothFlowManager = WLBluetoothFlowManager.getInstance();
        bluetoothFlowManager.setFlowStateListener(wsFlowStateListener);
        bluetoothFlowManager.prepareAddSensorFlow(BluetoothHelper.getInstance().getBluetoothGatt().getDevice().getName(),
                false, false, true);

        bluetoothFlowManager.onNewEvent(8, (byte) WEATHER_STATION_PORT);
        bluetoothFlowManager.onNewEvent(10, new CommandConfig.BlobItem(BluetoothUtils.toBlob(weatherStation.getCfgSettings())));

        bluetoothFlowManager.start();
    }

    /**
     * Drops the old link, loads the new gateway by mDeviceKey and the station by childDeviceKey,
     * builds the station data and looks up the new gateway over BLE; eventListener continues once
     * the gateway is found.
     */
    private void getWeatherStationDetails() {
        BluetoothHelper.getInstance().disconnect();

        // Disposing also ends the onResponse subscription, so it is re-added below. A fresh
        // CompositeDisposable is needed because a disposed one disposes anything later added to
        // it.
        mDisposable.dispose();
        mDisposable = new CompositeDisposable();

        mDisposable.add(ThisApplication.get().getDataRepository().getCallback().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onResponse));
        final DataRepository dataRepository = ThisApplication.get().getDataRepository();
        mDisposable.add(dataRepository.getGateway(mDeviceKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(device -> mDisposable.add(dataRepository.getWirelessWeatherStationInfo(childDeviceKey)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(stationInfo -> {
                            // The new gateway's did becomes the station's did.
                            wlWeatherStation = prepareWeatherStationData(stationInfo, device.getDeviceDid());

                            // 1: device lookup success, 3: device lookup warning
                            BluetoothHelper.getInstance().addListener(1, eventListener);
                            BluetoothHelper.getInstance().addListener(3, eventListener);
                            BluetoothHelper.getInstance().deviceLookup(getActivity(), device.getDeviceDid());

                        }))));
    }

    /**
     * Reacts to the BLE lookup that getWeatherStationDetails starts.
     */
    private final BluetoothHelper.BluetoothEventListener eventListener = (eventType, extra) -> {
        switch (eventType) {
            case 3:
                // Not found: hides the dialog, and shows an error if still attached.
                mProgressDialogFragment.hide();
                if (getActivity() != null && !isDetached()) {
                    showErrorMessage(getString(R.string.common_error), "Device not found");
                }
                break;
            case 1:
                BluetoothHelper.getInstance().stopScanning();
                if (getActivity() != null && !isDetached()) {
                    // The flow manager takes the new GATT before the station flow starts, since
                    // the old link was dropped.
                    WLBluetoothFlowManager.getInstance().setBluetoothGatt(BluetoothHelper.getInstance().getBluetoothGatt());
                    reCreateWeatherStationBLE(wlWeatherStation);
                }
                break;

        }
    };

    /**
     * Builds station data for the new gateway from its did, the old station's key parsed as the
     * config id, the old config settings and selectedID as the port. A non-numeric key makes
     * parseInt throw.
     */
    private WLWeatherStation prepareWeatherStationData(WeatherStation weatherStation, final String deviceDid) {
        final WLWeatherStation wlWeatherStation = new WLWeatherStation();
        wlWeatherStation.setDid(deviceDid);
        wlWeatherStation.setConfigId(Integer.parseInt(weatherStation.getKey()));
        wlWeatherStation.setCfgSettings(weatherStation.getCfgSettings());
        wlWeatherStation.setPort(selectedID);

        return wlWeatherStation;
    }

    /**
     * Environment 4 negates the height, and every other environment keeps it; for example, 3.0
     * becomes -3.0 only when the environment is 4.
     */
    public static double retrieveHeight(double entryHeight, int environment) {
        final double height;
        if (environment == 4)
            height = -entryHeight;
        else
            height = entryHeight;
        return height;
    }

    /**
     * Maps environment 1 to 2, and every other value, including 0, to 1.
     */
    public static int retrieveISCN(int environment) {
        final int isCN;
        if (environment == 1)
            isCN = 2;
        else
            isCN = 1;
        return isCN;
    }
}
