/*
 * Lets the user fix the position of a gateway or node being added or replaced, then routes to the
 * next setup screen. One of four factory methods stores arguments that initData reads to choose
 * the device type and replace flow, and initData also builds a location manager whose callbacks
 * fill position and elevation. initComponentsWithData starts background lookups that set the
 * weather-station and sensor flags, and the toolbar's next button calls openNextScreen, which
 * reads those flags to pick the next fragment. A new gateway first passes a server location check,
 * then an agreement screen whose navigation callbacks lead to payment, email or a disagree dialog.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.evrinex.common.AgreementDetailsFragment;
import com.evrinex.common.DialogBuilder;
import com.evrinex.common.NavigationHelper;
import com.evrinex.common.ToolbarHelper;
import com.evrinex.common.UtilKt;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.api.request.RequestHelper;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.device.WeatherStation;
import com.evrinex.enviromonitor.domain.dto.WLGateway;
import com.evrinex.enviromonitor.domain.dto.WLNode;
import com.evrinex.enviromonitor.network.Api;
import com.evrinex.enviromonitor.ui.fragments.map.DevicePositionFragment;
import com.evrinex.enviromonitor.ui.fragments.payment.PaymentPageFragment;
import com.evrinex.enviromonitor.utils.StringUtils;
import com.evrinex.login.preferences.LoginPreferences;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class CreateDevicePositionFragment extends DevicePositionFragment {

    private static final String TAG = "CreateDevicePositionFragment";
    private static final String FRAGMENT_DATA_PARENT_KEY = "parent_key";
    private static final String FRAGMENT_DATA_NODE = "node";
    private static final String FRAGMENT_DATA_GATEWAY = "gateway";
    /**
     * Holds the key of the device being replaced; its presence alone switches the fragment into
     * the replace flow.
     */
    private static final String FRAGMENT_DATA_ORIGINAL_DEVICE = "original_device";
    /**
     * Only the gateway factories store this flag; for nodes getBoolean falls back to false.
     */
    private static final String ARG_IS_IP_GATEWAY = "is_ip_gateway";


    private boolean isReplaceFlow = false;
    private boolean isIPGatewayFlow = false;
    /**
     * Both permissions must be granted before the location manager is asked for a fix;
     * EasyPermissions checks and requests them as a set.
     */
    private final static String[] PERMISSION_LOCATION =
            new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Key of the device being replaced, null outside the replace flow; the installed-device
     * lookups query by this key.
     */
    private String mDeviceKey;
    private String mParentKey;
    /**
     * Config id of the installed weather station as text, set by validateAddWS and passed to
     * ActivateDeviceFragment in the wireless replace path.
     */
    private String mWSKey;
    /**
     * Ports of the sensors found on the replaced node, rebuilt on each non-empty lookup and passed
     * on when sensors are installed.
     */
    private final List<Integer> mPorts = new ArrayList<>();
    private WLNode mNode;
    private WLGateway mGateway;
    private CompositeDisposable mDisposable;
    private LocationManager mLocationManager;
    /**
     * Last position from a location fix or a placed marker; openNextScreen refuses to continue
     * while it is null.
     */
    private LatLng mCurrentLocation;
    /**
     * Double.MIN_VALUE marks that no elevation has arrived yet; openNextScreen compares against it
     * exactly and blocks until the elevation callback overwrites it.
     */
    private double mCurrentElevation = Double.MIN_VALUE;
    /**
     * These flags start false and are set only when the asynchronous lookups finish, so routing
     * reads false until then.
     */
    private boolean isWSInstalled;
    private boolean isWSIsWireless;
    private boolean isSensorInstalled;
    /**
     * Null until the location check succeeds; the payment page receives it through
     * navigationHelper.
     */
    private Integer countryId;
    /**
     * Port of the weather-station device matched against the wireless list, null when no match is
     * found.
     */
    private Integer selectedID;
    private static final int REQUEST_ACCESS_LOCATION_PERMISSION = 1001;

    /**
     * No-op callback handed to the agreement screen, which takes a ToolbarHelper; title changes it
     * reports are ignored here.
     */
    private ToolbarHelper toolbarHelper = string -> {
    };

    /**
     * Receives navigation positions from the agreement screen: 20 offers to email the document, 30
     * opens payment with the gateway, countryId and flow flag, and 31 asks to confirm
     * disagreement; other positions do nothing.
     */
    private NavigationHelper navigationHelper = position -> {
        switch (position) {
            case 20:
                sendEmailDialog();
                break;
            case 30:
                addFragment(R.id.fragmentContainerSecondary,
                        PaymentPageFragment.Companion.newInstance(mGateway, countryId, isIPGatewayFlow), true);
                break;
            case 31:
                disagreeDialog();
                break;
        }
    };

    @Inject
    Api api;

    /**
     * Adding a new gateway: no original-device key is stored, so initData leaves the replace flow
     * off.
     */
    public static CreateDevicePositionFragment newInstance(WLGateway gateway, boolean isIPGatewayFlow) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(FRAGMENT_DATA_GATEWAY, gateway);
        bundle.putBoolean(ARG_IS_IP_GATEWAY, isIPGatewayFlow);
        CreateDevicePositionFragment instance = new CreateDevicePositionFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Replacing a gateway: gatewayKey becomes mDeviceKey, which both switches on the replace flow
     * and keys the weather-station lookups.
     */
    public static CreateDevicePositionFragment newInstance(WLGateway replaceGateway,
                                                           String gatewayKey, boolean isIPGatewayFlow) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(FRAGMENT_DATA_GATEWAY, replaceGateway);
        bundle.putString(FRAGMENT_DATA_ORIGINAL_DEVICE, gatewayKey);
        bundle.putBoolean(ARG_IS_IP_GATEWAY, isIPGatewayFlow);
        CreateDevicePositionFragment instance = new CreateDevicePositionFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Adding a node under the gateway with the given key; the IP-gateway flag is not stored, so it
     * reads false.
     */
    public static CreateDevicePositionFragment newInstance(String gatewayKey, WLNode node) {
        Bundle bundle = new Bundle();
        bundle.putString(FRAGMENT_DATA_PARENT_KEY, gatewayKey);
        bundle.putParcelable(FRAGMENT_DATA_NODE, node);
        CreateDevicePositionFragment instance = new CreateDevicePositionFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Replacing a node: nodeKey switches on the replace flow and is used to look up the sensors
     * already attached.
     */
    public static CreateDevicePositionFragment newInstance(String gatewayKey, WLNode replaceNode,
                                                           String nodeKey) {
        Bundle bundle = new Bundle();
        bundle.putString(FRAGMENT_DATA_PARENT_KEY, gatewayKey);
        bundle.putParcelable(FRAGMENT_DATA_NODE, replaceNode);
        bundle.putString(FRAGMENT_DATA_ORIGINAL_DEVICE, nodeKey);
        CreateDevicePositionFragment instance = new CreateDevicePositionFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills api before any server call; checkUnsupportedLocation relies on it.
        ThisApplication.getAppComponent(requireContext()).inject(this);
        // Runs after initData, which BaseFragment.onCreate calls, so mLocationManager exists here.
        getLastLocation();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The listener updates state only for non-null fixes; a null location leaves the previous
        // position and map untouched.
        mLocationManager = new LocationManager(getActivity(), new LocationManager.OnLocationChangeListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location == null) {
                    return;
                }
                // A new fix overwrites any position set earlier by a placed marker.
                mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                if (mLocation != null) {
                    mLocation.setText(StringUtils.convertLocationToString(location.getLatitude(), location.getLongitude()));
                }
                mMap.getSettings().setLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                getAddressName(location.getLatitude(), location.getLongitude());
            }

            @Override
            public void onElevationChanged(double elevation) {
                // Elevation arrives separately from the position, and only this callback replaces
                // the Double.MIN_VALUE marker.
                mCurrentElevation = elevation;
            }
        });

        if (getArguments() != null) {

            // Read first because the gateway branches and the payment page both depend on it.
            isIPGatewayFlow = getArguments().getBoolean(ARG_IS_IP_GATEWAY);

            if (getArguments().containsKey(FRAGMENT_DATA_GATEWAY)) {
                mGateway = getArguments().getParcelable(FRAGMENT_DATA_GATEWAY);
                mDeviceType = Device.DeviceType.Gateway;
            }

            // Checked after the gateway key, so if both keys were present the node type would win.
            if (getArguments().containsKey(FRAGMENT_DATA_NODE)) {
                mParentKey = getArguments().getString(FRAGMENT_DATA_PARENT_KEY);
                mNode = getArguments().getParcelable(FRAGMENT_DATA_NODE);
                mDeviceType = Device.DeviceType.Node;
            }
            // Runs for both device types; the replace flow depends only on the original-device
            // key.
            checkIsReplaceFlow();
        }
    }

    private void checkIsReplaceFlow() {
        if (getArguments() != null && getArguments().containsKey(FRAGMENT_DATA_ORIGINAL_DEVICE)) {
            mDeviceKey = getArguments().getString(FRAGMENT_DATA_ORIGINAL_DEVICE);
            isReplaceFlow = true;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops location updates whenever the fragment leaves the foreground.
        if (mLocationManager != null) {
            mLocationManager.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result, whatever its request code, so the location manager can
        // pick out the one it asked for.
        if (mLocationManager != null) {
            mLocationManager.requestLocation(requestCode, resultCode);
        }
    }

    @Override
    protected void initComponents(View view) {
        super.initComponents(view);
    }

    @Override
    protected void initComponentsWithData() {
        super.initComponentsWithData();

        // next button in the toolbar, save button hidden
        if (mToolbar != null) {
            mToolbar.setTitle(getScreenTitle());
            mToolbar.setNavigationOnClickListener(view -> onNavigationClick());
            mToolbar.inflateMenu(R.menu.menu_next);
            mToolbar.getMenu().findItem(R.id.action_save).setVisible(false);
            mToolbar.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.action_next) {
                    // A new gateway copies the current position and elevation onto the gateway
                    // before continuing; replace flows and nodes go straight to openNextScreen,
                    // which makes its own checks.
                    if (mGateway != null && !isReplaceFlow) {

                        if (mCurrentLocation == null) {
                            showErrorMessage(getString(R.string.common_error), getString(R.string.em_terms_dialog_message));
                        } else {
                            mGateway.setdLat(mCurrentLocation.latitude);
                            mGateway.setdLng(mCurrentLocation.longitude);
                            // Elevation may still be the marker value here; openNextScreen rejects
                            // that case before any screen opens.
                            mGateway.setElevationInM(mCurrentElevation);
                            openNextScreen();
                        }

                    } else {
                        openNextScreen();
                    }
                    // Returns true to mark the next item as handled.
                    return true;
                } else if (item.getItemId() == R.id.action_save) {
                    openNextScreen();
                    return false;
                }
                return false;
            });
        }

        // Created before any lookup is added and disposed in onDestroyView, so pending lookups
        // stop with the view.
        mDisposable = new CompositeDisposable();

        // A gateway looks for an installed weather station and a node for installed sensors; both
        // lookups query by mDeviceKey.
        if (mGateway != null) {
            checkWSInstalled();
        }
        if (mNode != null) {
            checkSensorsInstalled();
        }
        // Only the replace flow sets a device key, so the wireless check runs only there.
        if (mDeviceKey != null) {
            checkWSIsWireless();
        }
    }


    private void showUnsupportedLocationDialog(String title, String message) {
        AlertDialog.Builder mErrorDialog =
                new AlertDialog.Builder(requireActivity(), R.style.Theme_AppTheme_DialogTheme_Alert);
        mErrorDialog.setTitle(title);
        mErrorDialog.setMessage(message);
        // The dialog has only an OK button that dismisses it, so the user stays on this screen to
        // move the marker.
        mErrorDialog.setNegativeButton(R.string.common_ok, (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * EasyPermissions calls this method again once all location permissions are granted under this
     * request code.
     */
    @AfterPermissionGranted(REQUEST_ACCESS_LOCATION_PERMISSION)
    private void getLastLocation() {
        if (EasyPermissions.hasPermissions(requireContext(), PERMISSION_LOCATION)) {
            mLocationManager.updateCurrentLocation(true);
        } else {
            // Without the permissions no fix is requested now; the rationale string is shown and
            // the grant callbacks retry.
            EasyPermissions.requestPermissions(this, getString(R.string.em_no_location_permission),
                    REQUEST_ACCESS_LOCATION_PERMISSION, PERMISSION_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions so it can invoke onPermissionsGranted and the
        // annotated getLastLocation.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Starts a location update directly as well, so a grant leads to an update without relying
        // on the annotated method.
        if (mLocationManager != null) {
            mLocationManager.updateCurrentLocation(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing before super cancels pending lookups and the location check so their callbacks
        // do not reach a destroyed view.
        mDisposable.dispose();
        super.onDestroyView();
    }

    @Override
    public void onMarkerPlaced(LatLng latLng) {
        super.onMarkerPlaced(latLng);
        // A marker placed by hand replaces the fix-based position, while elevation keeps its last
        // value.
        this.mCurrentLocation = latLng;
    }

    /**
     * Validates position and elevation, copies them onto the device, then picks the next fragment
     * from device type, replace flow and the lookup flags.
     */
    private void openNextScreen() {

        if (mCurrentLocation == null) {
            showErrorMessage(getString(R.string.common_error), getString(R.string.em_terms_dialog_message));
            return;
        }

        // The field equals the marker exactly until onElevationChanged assigns a value, so a fix
        // without elevation still blocks this step.
        if (mCurrentElevation == Double.MIN_VALUE) {
            showErrorMessage(getString(R.string.common_error), getString(R.string.em_terms_dialog_message));
            return;
        }

        if (mGateway != null) {
            mGateway.setdLat(mCurrentLocation.latitude);
            mGateway.setdLng(mCurrentLocation.longitude);
            mGateway.setElevationInM(mCurrentElevation);

            if (isReplaceFlow) {  // the location check is skipped in the replace flow
                // Weather station present and matched to a wireless station: activate with the
                // station key and matched port; present but not wireless: go to the
                // weather-station screen; none: activate the gateway alone.
                if (isWSInstalled) {
                    if (isWSIsWireless) {
                        addFragment(R.id.fragmentContainerSecondary, ActivateDeviceFragment.newInstance(mGateway, mDeviceKey, mWSKey, selectedID, isIPGatewayFlow), true);
                    } else {
                        addFragment(R.id.fragmentContainerSecondary, CreateSensorOrWSFragment.newInstance(mGateway, mDeviceKey, isIPGatewayFlow), true);
                    }
                } else {
                    addFragment(R.id.fragmentContainerSecondary, ActivateDeviceFragment.newInstance(mGateway, mDeviceKey, isIPGatewayFlow), true);
                }
            } else {
                // A new gateway goes to the server check, which opens the agreement screen only on
                // success.
                checkUnsupportedLocation();
            }

        } else if (mNode != null) {
            mNode.setLatitude(mCurrentLocation.latitude);
            mNode.setLongitude(mCurrentLocation.longitude);

            // A node is saved with an empty note.
            mNode.setNote("");
            // Activation time is in whole seconds: milliseconds divided by 1000 with the remainder
            // dropped, so 12345 ms gives 12.
            mNode.setActivationTime(new Date().getTime() / 1000);
            if (isReplaceFlow) {
                // Sensor replace passes the collected ports with 0 as the last argument; without
                // sensors the node is activated directly.
                if (isSensorInstalled) {
                    addFragment(R.id.fragmentContainerSecondary, CreateSensorOrWSFragment.newInstance(mParentKey, mNode, mDeviceKey, mPorts, 0), true);
                } else {
                    addFragment(R.id.fragmentContainerSecondary, ActivateDeviceFragment.newInstance(mParentKey, mNode, mDeviceKey), true);
                }
            } else {
                addFragment(R.id.fragmentContainerSecondary, ActivateDeviceFragment.newInstance(mParentKey, mNode), true);
            }
        }
    }

    private void checkUnsupportedLocation() {
        // Sends the gateway's fields with the position just copied onto it, the current time in
        // seconds and the device's time-zone ID.
        mDisposable.add(api.checkLocation(mGateway.getsDid(), mGateway.getsName(), mGateway.getsSiteTag(),
                mGateway.getsNotes(), mGateway.getdLat(), mGateway.getdLng(), mGateway.getElevationInM(),
                new Date().getTime() / 1000, TimeZone.getDefault().getID())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response, throwable) -> {
                    // A transport error shows its own message; a response carrying an error object
                    // is handled by its code.
                    if (throwable != null) {
                        showErrorMessage(getString(R.string.common_error), throwable.getMessage());
                    } else {
                        if (response.getError() != null) {
                            // Code 2 shows the unsupported-location dialog with support phone and
                            // email filled in; code 5 shows the different-country dialog with the
                            // server's message formatted in; any other code shows a generic error.
                            if (response.getError().getErrorCode() == 2) {
                                showUnsupportedLocationDialog(getString(R.string.em_gateway_unsupported_location),
                                        getString(R.string.em_gateway_unsupported_location_description,
                                                getString(R.string.support_phone), getString(R.string.support_email)));
                            } else if (response.getError().getErrorCode() == 5) {
                                showUnsupportedLocationDialog(getString(R.string.em_gateway_different_country_selected),
                                        String.format(getString(R.string.em_gateway_unsupported_location_reinstall), (response.getError().getErrorMessage())));
                            } else {
                                showErrorMessage(getString(R.string.common_error), getString(R.string.em_error_something_went_wrong));
                            }
                        } else {

                            // countryId is stored before the agreement screen opens, because its
                            // navigation callback at position 30 passes it to payment.
                            countryId = response.getData().getCountryId();

                            addFragment(R.id.fragmentContainerSecondary, AgreementDetailsFragment.Companion.newInstance("Live",
                                    true, 15, toolbarHelper, navigationHelper), true);
                        }
                    }
                })
        );
    }

    private void disagreeDialog() {
        // Confirming pops back to the dashboard and leaves the setup; cancel just closes the
        // dialog.
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.common_disagree_are_you_sure)
                .setMessage(R.string.common_disagree_details)
                .setPositiveButton(R.string.common_yes, (dialog, which) -> popBackstackToDashboard())
                .setNegativeButton(R.string.common_general_cancel, null)
                .show();
    }

    private void sendEmailDialog() {
        // Sending uses the stored email and user name, a document key and the device language; a
        // non-null result shows the sent dialog, while a null result or an error shows the failure
        // dialog.
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.common_terms_send_question)
                .setPositiveButton(R.string.wl_menu_send, (dialog, which) ->
                        RequestHelper.getInstance().sendPolicy(LoginPreferences.INSTANCE.getEmail(requireContext()),
                                LoginPreferences.INSTANCE.getUserName(requireContext()),
                                UtilKt.getDocumentKey(requireContext(), 15), Locale.getDefault().getLanguage(),
                                result -> {
                                    if (result != null) {
                                        DialogBuilder.showEmailSentDialog(requireContext(), 15, LoginPreferences.INSTANCE.getEmail(requireContext()), null);
                                    } else {
                                        DialogBuilder.showEmailSendingErrorDialog(requireContext(), null);
                                    }
                                }, error -> DialogBuilder.showEmailSendingErrorDialog(requireContext(), null)
                        ))
                .setNegativeButton(R.string.common_general_cancel, null)
                .show();
    }


    /**
     * Reads the node list for mDeviceKey on the io scheduler and records on the main thread
     * whether a weather station is among them.
     */
    private void checkWSInstalled() {
        mDisposable.add(ThisApplication.get().getDataRepository()
                .getNodeList(mDeviceKey).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::validateAddWS));
    }

    /**
     * Two-step check: first the node list for mDeviceKey, then the wireless weather-station list,
     * each on the io scheduler with results on the main thread.
     */
    private void checkWSIsWireless() {
        mDisposable.add(ThisApplication.get().getDataRepository()
                .getNodeList(mDeviceKey).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::checkInstalledWS));
    }

    private void checkInstalledWS(List<Device> list) {
        // Nested inside the node-list callback so both lists are available when validateWireless
        // runs; a failure is only logged and leaves isWSIsWireless false.
        mDisposable.add(ThisApplication.get().getDataRepository()
                .getWirelessWeatherStations().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(weatherStations -> {
                    validateWireless(list, weatherStations);
                }, throwable -> {
                    Log.e(TAG, throwable != null && throwable.getMessage() != null ? throwable.getMessage() : "GetWirelessWeatherStations devices error");
                }));
    }

    /**
     * Looks at the first weather-station device only, since the break after the inner loop ends
     * the search whether or not a key matched. For configId 7 and wireless keys "3" and "7", the
     * second key matches, so isWSIsWireless becomes true and selectedID takes that device's port.
     * A key that is not an integer makes parseInt throw NumberFormatException.
     */
    private void validateWireless(List<Device> list, List<WeatherStation> weatherStations) {
        for (Device mDevice : list) {
            if (mDevice.getDeviceType() == Device.DeviceType.WeatherStation) {
                for (WeatherStation mWs : weatherStations) {
                    if (Integer.parseInt(mWs.getKey()) == (mDevice.getConfigId())) {
                        isWSIsWireless = true;
                        selectedID = mDevice.getPort();
                    }
                }
                break;
            }
        }
    }

    /**
     * Stops at the first weather station and stores its config id as text, so 42 becomes "42";
     * without one, both fields keep their defaults.
     */
    private void validateAddWS(List<Device> list) {
        for (Device mDevice : list) {
            if (mDevice.getDeviceType() == Device.DeviceType.WeatherStation) {
                isWSInstalled = true;
                mWSKey = Integer.toString((mDevice.getConfigId()));
                break;
            }
        }
    }

    /**
     * Collects the sensors already attached to the node being replaced, queried by mDeviceKey.
     */
    private void checkSensorsInstalled() {
        mDisposable.add(ThisApplication.get().getDataRepository().getSensorList(mDeviceKey).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::validateSensors));
    }

    private void validateSensors(List<Device> devices) {
        // An empty list changes nothing; otherwise the ports are rebuilt in list order, duplicates
        // included, so a repeated result does not stack old ports.
        if (devices.size() > 0) {
            isSensorInstalled = true;
            mPorts.clear();
            for (Device sensor : devices) {
                mPorts.add(sensor.getPort());
            }
        }
    }
}
