/*
 * Lets the user place a device's marker on a map and save that position: a node is saved through
 * the data repository's network, and the gateway types are saved through the injected api.
 * newInstance stores the device key and type as arguments. initData reads them, asks for location
 * permission and builds the address manager, and initComponentsWithData loads the device and
 * centres the map on its stored coordinates. A tap on the map, a chosen address suggestion and the
 * current-location icon all end in onMarkerPlaced, which records mMarkerPosition, the value the
 * save action sends. Typing in the search field asks the address manager for suggestions, which
 * fill the result list.
 */
package com.evrinex.enviromonitor.ui.fragments.map;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.dto.WLNode;
import com.evrinex.enviromonitor.network.Api;
import com.evrinex.enviromonitor.repository.INetwork;
import com.evrinex.enviromonitor.ui.adapters.MapSearchResultAdapter;
import com.evrinex.enviromonitor.ui.fragments.device.create.LocationManager;
import com.evrinex.enviromonitor.ui.widget.map.DeviceMap;
import com.evrinex.enviromonitor.utils.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Lets the user pick a device's position on a map and saves it.
 */
public class DevicePositionFragment extends MapLifecycleFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Filled in onCreate through the application's component; only the gateway branch of the save
     * action reads it.
     */
    @Inject
    Api api;

    private static final int REQUEST_ACCESS_LOCATION_PERMISSION = 1002;
    private static final String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Holds the gateway update subscriptions started by the save action.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private static final String FRAGMENT_DATA_DEVICE_KEY = "device_key";
    private static final String FRAGMENT_DATA_DEVICE_TYPE = "device_type";


    protected EditText mAddress;
    protected TextView mSearchIcon;
    protected DeviceMap mMap;
    protected RecyclerView mSearchResults;
    protected TextView mLocation;
    protected Device.DeviceType mDeviceType;

    private MapSearchResultAdapter mAdapter;
    /**
     * Last fix reported by the location manager; it stays null until the first update, and the
     * location icon does nothing until then.
     */
    private Location mCurrentLocation;
    /**
     * Set only once the repository load reaches initDetails, so a save pressed before that does
     * nothing.
     */
    private Device mDevice;
    private Disposable mDisposable;
    /**
     * Null until the user places a marker; initDetails only centres the map, so saving needs a
     * fresh placement.
     */
    private LatLng mMarkerPosition;
    private AddressManager mAddressManager;
    private LocationManager mLocationManager;
    private String mDeviceKey;


    /**
     * Key and type travel in the arguments bundle, so they are read back in initData after the
     * fragment is re-created.
     */
    public static DevicePositionFragment newInstance(String key, Device.DeviceType deviceType) {
        Bundle args = new Bundle();
        args.putString(FRAGMENT_DATA_DEVICE_KEY, key);
        args.putSerializable(FRAGMENT_DATA_DEVICE_TYPE, deviceType);

        DevicePositionFragment fragment = new DevicePositionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThisApplication.getAppComponent(requireContext()).inject(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without a key, mDeviceKey and mDeviceType stay null and no device is loaded later.
        if (getArguments() != null && getArguments().containsKey(FRAGMENT_DATA_DEVICE_KEY)) {
            mDeviceKey = getArguments().getString(FRAGMENT_DATA_DEVICE_KEY);
            mDeviceType = (Device.DeviceType) getArguments().getSerializable(FRAGMENT_DATA_DEVICE_TYPE);
        }
        checkPermissions();
        initAddressManager();
        mAdapter = new MapSearchResultAdapter(mOnLocationClickListener);
    }

    /**
     * EasyPermissions calls this method again once this request code is granted, which then sets
     * up the location manager.
     */
    @AfterPermissionGranted(REQUEST_ACCESS_LOCATION_PERMISSION)
    private void checkPermissions() {
        Context context = requireContext();
        if (EasyPermissions.hasPermissions(context, PERMISSION_LOCATION)) {
            initLocationManager();
        } else {

            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.em_no_location_permission),
                    REQUEST_ACCESS_LOCATION_PERMISSION,
                    PERMISSION_LOCATION);
        }
    }

    private void initLocationManager() {
        // Reuses an existing manager, so a repeated call only re-attaches the listener.
        if (mLocationManager == null) {
            mLocationManager = new LocationManager(getActivity(), null);
        }
        mLocationManager.setOnLocationChangeListener(new LocationManager.OnLocationChangeListener() {
            @Override
            public void onLocationChanged(Location location) {
                mCurrentLocation = location;
            }

            @Override
            public void onElevationChanged(double elevation) {
            }
        });
        // The answer comes back through the listener above, which only stores it in
        // mCurrentLocation.
        mLocationManager.updateCurrentLocation(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handing the result to EasyPermissions lets it call onPermissionsGranted or
        // onPermissionsDenied and rerun the annotated checkPermissions.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void initComponents(@NonNull View v) {
        super.initComponents(v);

        // The save item is always consumed. It does nothing while no marker is placed or no device
        // is loaded. A node update is sent and the screen closes at once without waiting. A
        // gateway closes only after the api call succeeds and shows an error message otherwise.
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_save) {
                if (mMarkerPosition != null) {
                    INetwork network = ThisApplication.get().getDataRepository().getNetwork();

                        switch (mDeviceType){
                            case Node:
                                if (mDevice != null) {
                                    network.updateNode(mDevice.getDeviceDid(), buildNodeUpdate(mMarkerPosition));
                                    if(getActivity() != null) {
                                        getActivity().onBackPressed();
                                    }
                                }
                                break;
                            case Gateway:
                            case IP_Gateway:
                            case Quectel_Gateway:
                                if (mDevice != null) {

                                    // Name, note and elevation come from the loaded device, so
                                    // only latitude and longitude change.
                                    compositeDisposable.add(api.updateGateway(
                                            mDevice.getDeviceDid(),
                                            mDevice.getConfiguration().getName(), null,
                                            mDevice.getNote(),
                                            mMarkerPosition.latitude,
                                            mMarkerPosition.longitude,
                                            mDevice.getConfiguration().getElevation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe((response, throwable) -> {
                                        // The reply can arrive after the fragment has left its
                                        // activity, so views and navigation are touched only while
                                        // it is still attached.
                                        if (getActivity() != null && !isDetached()) {
                                            if (throwable != null) {
                                                showErrorMessage(getString(R.string.common_error), throwable.getMessage());
                                            } else {
                                                getActivity().onBackPressed();
                                            }
                                        }
                                    }));
                                }
                                break;
                        }


                }
                return true;
            }
            return false;
        });

        mMap = v.findViewById(R.id.device_map_view);
        mAddress = v.findViewById(R.id.map_search_input);
        mSearchIcon = v.findViewById(R.id.search_clear_icon);
        mSearchResults = v.findViewById(R.id.map_search_results);
        mLocation = v.findViewById(R.id.device_location_title);

        View locationIcon = v.findViewById(R.id.location_icon);
        locationIcon.setOnClickListener(mOnCurrentLocationClick);

        mAddress.addTextChangedListener(mOnAddressChangeListener);
        mSearchIcon.setOnClickListener(view -> {
            // Clearing the field runs the text watcher, which clears the results and switches the
            // icon back to search.
            if (!TextUtils.isEmpty(mAddress.getText())) {
                mAddress.setText("");
            }
        });

        // A manual tap on the map goes through the same onMarkerPlaced path as the other ways of
        // placing a marker.
        mMap.getSettings().setOnMarkerPlacedListener(mOnMarkerPlacedListener);
    }

    @Override
    protected void initComponentsWithData() {
        super.initComponentsWithData();

        // Loads on the io scheduler and delivers on the main thread, because initDetails writes to
        // views.
        if(!TextUtils.isEmpty(mDeviceKey)) {
            mDisposable = ThisApplication.get().getDataRepository().getGateway(mDeviceKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::initDetails);
        }

        mMap.onPermissionsGranted(0, null);
        mSearchResults.setAdapter(mAdapter);
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.em_map_title);
    }

    /**
     * Shows the stored coordinates, centres the map on them and starts a reverse lookup, which
     * fills the search field through onAddressReceived; mDevice is set last.
     */
    private void initDetails(Device device) {
        double latitude = device.getConfiguration().getLatitude();
        double longitude = device.getConfiguration().getLongitude();
        mLocation.setText(StringUtils.convertLocationToString(latitude, longitude));

        mMap.getSettings().setLocation(new LatLng(latitude, longitude));

        getAddressName(latitude, longitude);
        mDevice = device;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (mMap != null) {
            mMap.onPermissionsGranted(requestCode, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (mMap != null) {
            mMap.onPermissionsDenied(requestCode, perms);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops a pending device load, so initDetails cannot run against views that are gone.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The manager lives from initData until here, longer than the view.
        if (mAddressManager != null) {
            mAddressManager.destroy();
        }
        super.onDestroy();
    }

    private final DeviceMap.OnMarkerPlacedListener mOnMarkerPlacedListener = this::onMarkerPlaced;

    /**
     * Remembers the count and after values from beforeTextChanged, so afterTextChanged can tell
     * typing from deletion or a bulk replacement.
     */
    private final TextWatcherAdapter mOnAddressChangeListener = new TextWatcherAdapter() {
        private int startLength = 0;
        private int afterLength = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            startLength = count;
            afterLength = after;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                return;
            }

            if (s.length() == 0) {
                clearSearchResults();
            }

            mSearchIcon.setText(s.length() != 0 ? R.string.em_ic_close : R.string.em_ic_search);
            mSearchIcon.setEnabled(s.length() != 0);

            // Only a one-character insert into an empty range, or a change that does not shrink
            // the text, goes on. For example, typing one letter gives count 0 and after 1, so it
            // continues; pasting "Paris" into an empty field gives 0 and 5, so it returns;
            // deleting a letter gives 1 and 0, so it returns.
            if ((startLength == 0 && afterLength != 1) || (startLength > afterLength)) {
                return;
            }

            // With fewer than three characters no lookup is made; the list is cleared only when
            // the field becomes empty.
            if (s.length() < 3) {
                return;
            }

            if (mAddressManager != null) {
                mAddressManager.getLocationSuggestions(s.toString());
            }
        }

        @Override
        public void clear() {
            startLength = 0;
            afterLength = 0;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    private final AddressManager.AddressListener mAddressListener = new AddressManager.AddressListener() {
        // While false, the next suggestion list is dropped instead of shown. It starts false, so
        // the first list received is dropped.
        boolean isSearchForMore;

        @Override
        public void onAddressListReceived(List<AddressItem> addressItemList) {
            if (isSearchForMore) {
                // An empty list hides the result view rather than showing a blank one.
                mSearchResults.setVisibility(addressItemList.size() == 0 ? View.GONE : View.VISIBLE);
                mAdapter.setData(addressItemList);
            } else {
                // Dropping one list re-enables showing, so later typing brings results again.
                isSearchForMore = true;
            }
        }

        @Override
        public void onAddressReceived(AddressItem addressItemList) {
            // The country code is appended only when it is present and non-empty; for example,
            // city "Oslo" with code "NO" gives "Oslo, NO", and with no code it gives just "Oslo".
            String suggestedAddress = addressItemList.city + (addressItemList.countryCode != null && !TextUtils.isEmpty(addressItemList.countryCode) ? ", " + addressItemList.countryCode : "");
            // Only a text that the watcher looks up brings a list to drop: not one written into an
            // empty field, over a longer text, or shorter than three characters.
            int before = mAddress.length();
            isSearchForMore = before == 0 || before > suggestedAddress.length() || suggestedAddress.length() < 3;
            mAddress.setText(suggestedAddress);
            // Puts the cursor at the end of the text just written.
            mAddress.setSelection(suggestedAddress.length());
        }
    };

    /**
     * The adapter is null until initData runs; the watcher's recorded counts are reset along with
     * the list.
     */
    private void clearSearchResults() {
        if (mAdapter != null) {
            mOnAddressChangeListener.clear();
            mAdapter.clear();
        }
    }

    /**
     * Unlike onAddressReceived, this always writes "city, code". It hides the list and the
     * keyboard before moving the marker.
     */
    private final MapSearchResultAdapter.LocationClickListener mOnLocationClickListener = item -> {
        String searchResultText = item.city + ", " + item.countryCode;
        mOnAddressChangeListener.clear();
        mAddress.setText(searchResultText);
        mAddress.setSelection(searchResultText.length());
        mSearchResults.setVisibility(View.GONE);
        hideKeyboard();
        // Placing the marker also starts a reverse lookup, whose answer rewrites the search field
        // through onAddressReceived.
        onMarkerPlaced(new LatLng(item.latitude, item.longitude));
    };

    private void initAddressManager() {
        mAddressManager = new AddressManager(getContext());
        mAddressManager.setLocationListener(mAddressListener);
    }

    public void getAddressName(double lat, double lng) {
        // The result comes back later through mAddressListener; mAddressManager must already
        // exist, which initData makes sure of.
        mAddressManager.getLocationName(lat, lng);
    }

    /**
     * Each placement updates the search text through the lookup, the map marker and the coordinate
     * label, and it stores the position the save action uses.
     */
    public void onMarkerPlaced(LatLng position) {
        getAddressName(position.latitude, position.longitude);
        mMap.getSettings().setLocation(position);
        mLocation.setText(StringUtils.convertLocationToString(position.latitude, position.longitude));
        mMarkerPosition = position;
    }

    private final View.OnClickListener mOnCurrentLocationClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Without a fix yet, the click is ignored.
            if (mCurrentLocation != null) {
                LatLng currentLocation = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                onMarkerPlaced(currentLocation);
            }
        }
    };

    /**
     * Keeps the loaded name and note and swaps in the new coordinates; mDevice must be non-null,
     * and the save action checks this before calling.
     */
    private WLNode buildNodeUpdate(LatLng location) {
        WLNode nodeUpdate = new WLNode();
        nodeUpdate.setName(mDevice.getConfiguration().getName());
        nodeUpdate.setLatitude(location.latitude);
        nodeUpdate.setLongitude(location.longitude);
        nodeUpdate.setNote(mDevice.getNote());
        return nodeUpdate;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_device_position_fix;
    }
}
