/*
 * Shows and edits one device's basic details (name, serial, activation date, elevation, antenna)
 * for the type and key passed in the arguments. initComponentsWithData subscribes to that device's
 * stream, and each emitted device goes through initDetails, which sets visibility, fills the
 * fields and records the shown name as the baseline for offering Save. A gateway save calls the
 * injected Api and handles the result inline, while a node save hands the data to the repository's
 * network, and onResponse reacts to the repository callback stream. Changes to elevation
 * preferences re-render the fields, and one CompositeDisposable holding every subscription is
 * disposed with the view.
 */
package com.evrinex.enviromonitor.ui.fragments.device;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.auth.AuthManager;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.dto.WLGateway;
import com.evrinex.enviromonitor.domain.dto.WLNode;
import com.evrinex.enviromonitor.network.Api;
import com.evrinex.enviromonitor.repository.DataRepository;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;
import com.evrinex.enviromonitor.ui.fragments.device.antenna.SelectAntennaTypeFragment;
import com.evrinex.enviromonitor.ui.fragments.device.details.AddNotesFragment;
import com.evrinex.enviromonitor.ui.fragments.device.details.gateway.elevation.GatewayElevationFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import javax.inject.Inject;

public class DeviceInfoFragment extends TitledFragment implements SharedPreferences.OnSharedPreferenceChangeListener, TextWatcher {

    /**
     * Argument keys shared by newInstance and initData, so the two must match.
     */
    private static final String FRAGMENT_DATA_DEVICE_TYPE = "device_type";
    private static final String FRAGMENT_DATA_DEVICE_KEY = "device_key";
    private EditText mTitle;
    private TextView mElevation;
    private TextView mActivationDate;
    private TextView mDid;

    private View mElevationContainer;

    private String mDeviceKey;
    private Device.DeviceType mDeviceType;

    private CompositeDisposable mDisposable;
    /**
     * Null until the first device emission reaches initDetails, and replaced on every later
     * emission.
     */
    private Device mDevice;
    /**
     * The trimmed name as last rendered from the device. It stays null until the first render, so
     * Save stays hidden while the device is loading.
     */
    private String mDeviceName;
    private View antennaContainer;
    private TextView antennaTextView;

    public DeviceInfoFragment() {
    }

    /**
     * The type and key are kept in the arguments Bundle, so they survive the fragment being
     * recreated.
     */
    public static DeviceInfoFragment newInstance(Device.DeviceType type, String deviceKey) {
        Bundle args = new Bundle();
        args.putSerializable(FRAGMENT_DATA_DEVICE_TYPE, type);
        args.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey);
        DeviceInfoFragment fragment = new DeviceInfoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Inject
    Api api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Inject field api before any save can use it.
        ThisApplication.getAppComponent(requireContext()).inject(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Both values are read only when the key is present. Without arguments mDeviceType stays
        // null, and the switch in obtainDeviceAccessor would then throw NullPointerException.
        if (getArguments() != null && getArguments().containsKey(FRAGMENT_DATA_DEVICE_KEY)) {
            mDeviceType = (Device.DeviceType) getArguments().getSerializable(FRAGMENT_DATA_DEVICE_TYPE);
            mDeviceKey = getArguments().getString(FRAGMENT_DATA_DEVICE_KEY);
        }
    }

    @Override
    protected String getScreenTitle() {
        return "";
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_device_info;
    }

    @Override
    protected void initComponents(View view) {
        super.initComponents(view);
        // Only the Save item is consumed. Returning false for other items lets other handlers see
        // them.
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_save) {
                updateDeviceInfo();
                return true;
            }
            return false;
        });
        // Save starts hidden, and afterTextChanged shows it only once the name differs from the
        // loaded one.
        mToolbar.getMenu().findItem(R.id.action_save).setVisible(false);

        mTitle = view.findViewById(R.id.device_name);
        mTitle.addTextChangedListener(this);
        mElevation = view.findViewById(R.id.device_elevation);
        mActivationDate = view.findViewById(R.id.device_activation_date);
        mDid = view.findViewById(R.id.device_serial);

        mElevationContainer = view.findViewById(R.id.device_elevation_container);
        View notesContainer = view.findViewById(R.id.device_notes_container);
        antennaContainer = view.findViewById(R.id.device_antenna_container);
        antennaTextView = view.findViewById(R.id.device_antenna);
        notesContainer.setOnClickListener(view1 -> addFragment(R.id.fragmentContainerSecondary, AddNotesFragment.newInstance(mDeviceKey, mDeviceType), true));
        mElevationContainer.setOnClickListener(view12 -> addFragment(R.id.fragmentContainerSecondary, GatewayElevationFragment.newInstance(mDeviceKey), true));
        // This decision uses the argument type, before any device data has arrived.
        antennaContainer.setVisibility(mDeviceType == Device.DeviceType.IP_Gateway ? View.VISIBLE : View.GONE);
        // Lets onSharedPreferenceChanged re-render the fields, for example when the elevation unit
        // changes.
        AuthManager.setOnPreferencesChangeListener(this);
    }

    @Override
    protected void initComponentsWithData() {
        super.initComponentsWithData();
        mDisposable = new CompositeDisposable();
        // The device is loaded on the io scheduler, and initDetails runs on the main thread
        // because it touches views.
        mDisposable.add(
                obtainDeviceAccessor()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::initDetails)
        );
        // This stream is the only place a node save reports back (see onResponse).
        mDisposable.add(
                ThisApplication.get().getDataRepository().getCallback()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onResponse)
        );
    }

    private Observable<Device> obtainDeviceAccessor() {
        DataRepository dataRepository = ThisApplication.get().getDataRepository();
        // Types other than Node, WeatherStation and Sensor, including IP_Gateway and
        // Quectel_Gateway, fall to the gateway lookup.
        switch (mDeviceType) {
            case Node:
                return dataRepository.getNode(mDeviceKey);
            case WeatherStation:
                return dataRepository.getWeatherStation(mDeviceKey);
            case Sensor:
                return dataRepository.getSensor(mDeviceKey);
            default:
                return dataRepository.getGateway(mDeviceKey);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // If preferences change before the device has loaded, mDevice is null and initFieldsData
        // throws. The exception is printed and ignored.
        try {
            initFieldsData(mDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Example: with the loaded name "Field A", typing "Field A " trims back to a match and
        // Save stays hidden, while typing "Field B" shows it.
        mToolbar.getMenu().findItem(R.id.action_save).setVisible(mDeviceName != null && !TextUtils.equals(editable.toString().trim(), mDeviceName));
    }

    @Override
    public void onDestroyView() {
        // This stops the device and callback streams and any pending gateway update, so none of
        // them can touch views after they are destroyed.
        mDisposable.dispose();
        super.onDestroyView();
    }

    private void initDetails(Device device) {
        // mDevice must be assigned before initFieldsVisibility, because the permission check and
        // obtainGatewayElevation read the field rather than the parameter.
        this.mDevice = device;
        mToolbar.setTitle(device.getConfiguration().getName());

        initFieldsVisibility(device);
        initFieldsData(device);
    }

    private void initFieldsVisibility(Device device) {
        // Gateway types have no case here, so they keep elevation, serial and Save as the layout
        // and initComponents left them.
        switch (device.getDeviceType()) {
            case Node:
                mElevationContainer.setVisibility(View.GONE);
                break;
            case WeatherStation:
            case Sensor:
                mElevationContainer.setVisibility(View.GONE);
                mElevation.setVisibility(View.GONE);
                mDid.setVisibility(View.GONE);
                mToolbar.getMenu().findItem(R.id.action_save).setVisible(false);
                break;
        }

        // Without write permission the antenna row gets no click handler, and its arrow is hidden
        // to show it cannot be edited.
        if (DeviceSettingsFragment.hasWritePermission(mDevice)) {
            antennaContainer.setOnClickListener(view -> addFragment(R.id.fragmentContainerSecondary,
                    SelectAntennaTypeFragment.Companion.newInstance(mDevice.getDeviceDid(), mDevice.getConfiguration().getName(), mDevice.getConfiguration().getAntennaType()), true));
        } else {
            antennaContainer.findViewById(R.id.device_antenna_arrow).setVisibility(View.GONE);
        }
    }

    private void initFieldsData(Device device) {
        // Example: if the label string is "DID", a device DID of 1234 renders as "DID 1234".
        String didFormat = getString(R.string.wl_ww_did) + " %1$s";
        switch (device.getDeviceType()) {
            case Node:
                mTitle.setText(device.getConfiguration().getName());
                mDid.setText(String.format(didFormat, device.getDeviceDid()));
                mActivationDate.setText(getString(R.string.wl_ww_details_activation_date_placeholder,
                        DateFormat.format("MM/dd/yyyy", new Date(device.getInstallDate() * 1000L)).toString()));
                break;
            case WeatherStation:
            case Sensor:
                mTitle.setText(device.getConfiguration().getName());
                // Weather stations and sensors cannot be renamed here, and updateDeviceInfo has no
                // save path for them.
                mTitle.setEnabled(false);
                mActivationDate.setText(getString(R.string.wl_ww_details_activation_date_placeholder,
                        DateFormat.format("MM/dd/yyyy", new Date(device.getInstallDate() * 1000L)).toString()));
                break;
            // IP_Gateway has no break, so it also runs the gateway case below after filling the
            // antenna and elevation.
            case IP_Gateway:
                antennaTextView.setText(obtainAntennaType(device));
                mElevation.setText(obtainGatewayElevation());
            case Gateway:
            case Quectel_Gateway:
                mTitle.setText(device.getConfiguration().getName());
                mDid.setText(String.format(didFormat, device.getDeviceDid()));
                mActivationDate.setText(getString(R.string.wl_ww_details_activation_date_placeholder,
                        DateFormat.format("MM/dd/yyyy", new Date(device.getInstallDate() * 1000L)).toString()));
                mElevation.setText(obtainGatewayElevation());
                break;
        }
        // Setting mTitle above already fired afterTextChanged against the old baseline. Updating
        // the baseline here hides Save on the next edit that matches the loaded name.
        this.mDeviceName = mTitle.getText().toString().trim();
    }

    private void updateDeviceInfo() {
        if (TextUtils.isEmpty(mTitle.getText().toString())) {
            Toast.makeText(getActivity(), R.string.em_fill_device_name, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only Node and gateway types are saved. Any other type falls through the switch and
        // nothing is sent.
        switch (mDeviceType) {
            case Node:
                updateNodeInfo();
                break;
            case Gateway:
            case IP_Gateway:
            case Quectel_Gateway:
                updateGatewayInfo();
                break;
        }
    }

    private void updateGatewayInfo() {
        double elevationEntered = obtainElevation();
        // obtainElevation returns this sentinel when parsing fails, so the save is abandoned and
        // the user is told the format is wrong.
        if (elevationEntered == Double.MIN_VALUE) {
            Toast.makeText(getActivity(), R.string.em_fill_in_correct_format, Toast.LENGTH_SHORT).show();
            return;
        }
        // Coordinates and notes are copied from the loaded device. Only the name and elevation
        // come from the screen.
        WLGateway wlGateway = new WLGateway();
        wlGateway.setsName(mTitle.getText().toString());
        wlGateway.setdLng(mDevice.getConfiguration().getLongitude());
        wlGateway.setdLat(mDevice.getConfiguration().getLatitude());
        wlGateway.setElevationInM(elevationEntered);
        wlGateway.setsNotes(mDevice.getNote());
        showProgress(true);
        // The DID comes from the loaded device, not from the key argument.
        updateGateway(mDevice.getDeviceDid(), wlGateway);
    }

    private void updateGateway(String deviceDid, WLGateway wlGateway) {
        mDisposable.add(
                api.updateGateway(deviceDid,
                                wlGateway.getsName(),
                                wlGateway.getsSiteTag(),
                                wlGateway.getsNotes(),
                                wlGateway.getdLat(),
                                wlGateway.getdLng(),
                                wlGateway.getElevationInM())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (baseResponse, throwable) -> {
                                    // The response can arrive after the user has left the screen,
                                    // so the UI is touched only while the activity exists and the
                                    // fragment is attached.
                                    if (getActivity() != null && !isDetached()) {
                                        if (throwable != null) {
                                            showProgress(false);
                                            showErrorMessage(getString(R.string.common_error), throwable.getMessage());
                                        } else {
                                            // On success the screen closes with a back press. The
                                            // progress spinner is not cleared, because the screen
                                            // is leaving.
                                            getActivity().onBackPressed();
                                        }
                                    }
                                }
                        ));
    }

    private void updateNodeInfo() {
        WLNode node = new WLNode();
        node.setName(mTitle.getText().toString());
        node.setLatitude(mDevice.getConfiguration().getLatitude());
        node.setLongitude(mDevice.getConfiguration().getLongitude());
        node.setNote(mDevice.getNote());
        showProgress(true);
        // No result is handled here. The progress spinner stays until onResponse receives a
        // repository callback.
        ThisApplication.get().getDataRepository().getNetwork().updateNode(mDevice.getDeviceDid(), node);
    }

    private String obtainAntennaType(Device device){
        // Null, the literal text "null", and values of one character or fewer all show as
        // "internal".
        if ((device == null) || (device.getConfiguration().getAntennaType() == null) || device.getConfiguration().getAntennaType().equalsIgnoreCase("null") || (device.getConfiguration().getAntennaType().length() <= 1)) {
            return "internal";
        }
        // Capitalises only the first letter, so "external" shows as "External".
        return device.getConfiguration().getAntennaType().substring(0,1).toUpperCase() + device.getConfiguration().getAntennaType().substring(1);
    }

    private double obtainElevation() {
        // The unit suffix written by obtainGatewayElevation is stripped before parsing, and a
        // comma decimal separator is turned into a dot.
        String elevationPostfix = AuthManager.getUserElevSettings() == AuthManager.ELEV_SETTINGS_FT ? "ft" : "m";
        String elevationText = mElevation.getText().toString().trim();
        double elevationValue = 0.0;
        try {
            elevationValue = Double.parseDouble(elevationText.replace(elevationPostfix, "").replace(",", "."));
            if (AuthManager.getUserElevSettings() == AuthManager.ELEV_SETTINGS_FT) {
                // Feet are converted to metres. Example: "1000ft" parses to 1000, then 1000 / 3.28
                // ≈ 304.88 m is sent.
                elevationValue /= 3.28;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Marks an unparsable value for the caller
            elevationValue = Double.MIN_VALUE;
        }
        return elevationValue;
    }

    private void onResponse(DataRepository.RepositoryCallback callback) {
        // The callback stream can emit after the fragment has detached, so its UI is used only
        // while it is attached.
        if (getActivity() != null && !isDetached()) {
            if (callback.hasError()) {
                showProgress(false);
                showErrorMessage(getString(R.string.common_error), callback.getE().getMessage());
            } else {
                getActivity().onBackPressed();
            }
        }
    }

    private void showProgress(boolean isVisible) {
        hideKeyboard();
        // A ProgressBar as the action view replaces the Save icon while a request runs, and null
        // restores the icon.
        mToolbar.getMenu().findItem(R.id.action_save).setActionView(isVisible ? new ProgressBar(getContext()) : null);
    }

    private String obtainGatewayElevation() {
        switch (AuthManager.getUserElevSettings()) {
            case AuthManager.ELEV_SETTINGS_FT:
                // The stored elevation is in metres. Example: 100 m becomes round(328.0) =
                // "328ft", or "100m" in metric mode.
                return Math.round(mDevice.getConfiguration().getElevation() * 3.28f) + "ft";
            case AuthManager.ELEV_SETTINGS_M:
                return Math.round(mDevice.getConfiguration().getElevation()) + "m";
        }

        // Any other setting value shows an empty elevation, which obtainElevation would then fail
        // to parse.
        return "";
    }
}
