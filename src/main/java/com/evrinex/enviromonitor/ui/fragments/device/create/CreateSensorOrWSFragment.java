/*
 * Shows the connect-the-cable or plug-into-port step when installing a new weather station or
 * sensor, or when replacing a node or gateway, and then hands off to the activation screen. One of
 * four factory methods packs the arguments, and initData reads them back into an install type and
 * a replace flag. initAnimation uses those fields to choose the texts and images, then starts a
 * fade loop on the top image that runs until the view is destroyed. The connect button picks the
 * next screen from the same fields. When a node is replaced, one instance of this screen is
 * chained per port in the list before activation.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.dto.WLGateway;
import com.evrinex.enviromonitor.domain.dto.WLNode;
import com.evrinex.enviromonitor.domain.dto.WLSensor;
import com.evrinex.enviromonitor.domain.dto.WLWeatherStation;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;

import java.util.ArrayList;
import java.util.List;

public class CreateSensorOrWSFragment extends TitledFragment {
    private static final String FRAGMENT_DATA_PARENT_DEVICE_KEY = "parent_device_key";
    private static final String FRAGMENT_DATA_WEATHER_STATION = "weather_station";
    private static final String FRAGMENT_DATA_SENSOR = "sensor";
    /**
     * This key holds either a WLNode or a WLGateway; initData tells them apart only by whether a
     * parent key is also present.
     */
    private static final String FRAGMENT_DATA_REPLACE_WITH = "replace_with";
    private static final String FRAGMENT_DATA_ORIGINAL_KEY = "original_key";
    private static final String FRAGMENT_DATA_SENSORS_PORTS = "sensors_ports";
    private static final String FRAGMENT_DATA_PORT_CURRENT_INDEX = "sensor_port_current_index";
    private static final String FRAGMENT_DATA_TYPE = "daat_type";
    private static final String FRAGMENT_IP_GATEWAY = "ip_gateway";
    /**
     * Replacing a gateway reuses the weather-station type and replacing a node reuses the sensor
     * type, so these two values alone decide the title, the texts, the images and the next screen.
     */
    private static final int INSTALL_TYPE_WEATHER_STATION = 1;
    private static final int INSTALL_TYPE_SENSOR = 2;
    private WLWeatherStation mWeatherStation;
    private WLSensor mSensor;
    private String mOriginalDevice;
    private WLNode mReplaceWithNode;
    /**
     * Position in mSensorsPorts of the port this screen asks for; it is only set in a node
     * replacement.
     */
    private int mCurrentIndex;
    private List<Integer> mSensorsPorts;
    private WLGateway mReplaceWithGateway;

    private String mParentKey;
    private int mInstallType;
    private TextView mConnectionTitle;
    private TextView mConnectionDescription;
    private int dataType;
    private ImageView mBottomLayer, mTopLayer;
    /**
     * True only when the replace-with argument was passed; initAnimation and the click listener
     * then read the replacement fields instead of mSensor or mWeatherStation.
     */
    private boolean isReplaceFlow;
    private boolean isIPGatewayFlow;

    /**
     * Starts a new weather-station install; initData sees the weather-station key first and
     * ignores the other keys.
     */
    public static CreateSensorOrWSFragment newInstance(String parentDeviceKey, WLWeatherStation weatherStation) {
        Bundle args = new Bundle();
        args.putString(FRAGMENT_DATA_PARENT_DEVICE_KEY, parentDeviceKey);
        args.putParcelable(FRAGMENT_DATA_WEATHER_STATION, weatherStation);
        CreateSensorOrWSFragment fragment = new CreateSensorOrWSFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts a gateway replacement. No parent key is stored, and that absence is what makes
     * initData read the parcelable as a WLGateway.
     */
    public static CreateSensorOrWSFragment newInstance(WLGateway replaceWithGateway, String originalKey, boolean isIPGatwayFlow) {
        Bundle args = new Bundle();
        args.putParcelable(FRAGMENT_DATA_REPLACE_WITH, replaceWithGateway);
        args.putString(FRAGMENT_DATA_ORIGINAL_KEY, originalKey);
        args.putBoolean(FRAGMENT_IP_GATEWAY, isIPGatwayFlow);
        CreateSensorOrWSFragment fragment = new CreateSensorOrWSFragment();
        fragment.setArguments(args);

        return fragment;

    }

    /**
     * Starts a new sensor install; dataType is only carried through to ActivateDeviceFragment.
     */
    public static CreateSensorOrWSFragment newInstance(String parentDeviceKey, WLSensor sensor, int dataType) {
        Bundle args = new Bundle();
        args.putString(FRAGMENT_DATA_PARENT_DEVICE_KEY, parentDeviceKey);
        args.putParcelable(FRAGMENT_DATA_SENSOR, sensor);
        args.putInt(FRAGMENT_DATA_TYPE, dataType);
        CreateSensorOrWSFragment fragment = new CreateSensorOrWSFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Starts one step of a node replacement. The ports are copied into an ArrayList because that
     * is the type Bundle stores. Example: ports [1, 3] with index 0 shows port 1, and the next
     * instance, at index 1, shows port 3 and then leads to activation.
     */
    public static CreateSensorOrWSFragment newInstance(String parentKey, WLNode replaceWithNode, String originalKey, List<Integer> sensorPorts, int currentIndex) {
        Bundle args = new Bundle();
        args.putString(FRAGMENT_DATA_PARENT_DEVICE_KEY, parentKey);
        args.putParcelable(FRAGMENT_DATA_REPLACE_WITH, replaceWithNode);
        args.putString(FRAGMENT_DATA_ORIGINAL_KEY, originalKey);
        args.putIntegerArrayList(FRAGMENT_DATA_SENSORS_PORTS, new ArrayList<>(sensorPorts));
        args.putInt(FRAGMENT_DATA_PORT_CURRENT_INDEX, currentIndex);
        CreateSensorOrWSFragment fragment = new CreateSensorOrWSFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getArguments() != null) {
            // This is read before the branches, so in a gateway replacement it stays null.
            mParentKey = getArguments().getString(FRAGMENT_DATA_PARENT_DEVICE_KEY);
            if (getArguments().containsKey(FRAGMENT_DATA_WEATHER_STATION)) {
                mWeatherStation = getArguments().getParcelable(FRAGMENT_DATA_WEATHER_STATION);
                mInstallType = INSTALL_TYPE_WEATHER_STATION;
            } else if (getArguments().containsKey(FRAGMENT_DATA_SENSOR)) {
                mSensor = getArguments().getParcelable(FRAGMENT_DATA_SENSOR);
                mInstallType = INSTALL_TYPE_SENSOR;
                dataType = getArguments().getInt(FRAGMENT_DATA_TYPE);
            } else if (getArguments().containsKey(FRAGMENT_DATA_REPLACE_WITH)) {
                mOriginalDevice = getArguments().getString(FRAGMENT_DATA_ORIGINAL_KEY);
                // getBoolean gives false when the key is absent, so only the gateway-replacement
                // factory can make this true.
                isIPGatewayFlow = getArguments().getBoolean(FRAGMENT_IP_GATEWAY);
                isReplaceFlow = true;
                // With a parent key a node is being replaced, otherwise a gateway
                if (getArguments().containsKey(FRAGMENT_DATA_PARENT_DEVICE_KEY)) {
                    mParentKey = getArguments().getString(FRAGMENT_DATA_PARENT_DEVICE_KEY);
                    mReplaceWithNode = getArguments().getParcelable(FRAGMENT_DATA_REPLACE_WITH);
                    mSensorsPorts = getArguments().getIntegerArrayList(FRAGMENT_DATA_SENSORS_PORTS);
                    // The title and image for this step come from mSensorsPorts at this index.
                    mCurrentIndex = getArguments().getInt(FRAGMENT_DATA_PORT_CURRENT_INDEX);
                    mInstallType = INSTALL_TYPE_SENSOR;
                } else {
                    mReplaceWithGateway = getArguments().getParcelable(FRAGMENT_DATA_REPLACE_WITH);
                    mInstallType = INSTALL_TYPE_WEATHER_STATION;
                }
            }
        }
    }

    @Override
    protected void initComponents(View v) {
        super.initComponents(v);

        mConnectionTitle = v.findViewById(R.id.connect_to_device_title);
        mConnectionDescription = v.findViewById(R.id.connect_to_device_description);
        mBottomLayer = v.findViewById(R.id.connect_to_device_back_layer);
        mTopLayer = v.findViewById(R.id.connect_to_device_top_layer);
        v.findViewById(R.id.connect_to_device_connect).setOnClickListener(mOnClickListener);
    }

    @Override
    protected void initComponentsWithData() {
        super.initComponentsWithData();
        // Uses the views found in initComponents and the fields set in initData, so both must have
        // run before this.
        initAnimation();
    }

    @Override
    protected String getScreenTitle() {
        return obtainScreenTitle();
    }

    /**
     * Any install type other than sensor, including an unset 0, gets the weather-station title.
     */
    private String obtainScreenTitle() {
        switch (mInstallType) {
            case INSTALL_TYPE_WEATHER_STATION:
            default:
                return getString(R.string.em_installing_weather_station);
            case INSTALL_TYPE_SENSOR:
                return getString(R.string.em_installing_sensor);
        }
    }

    private void initAnimation() {
        switch (mInstallType) {
            case INSTALL_TYPE_WEATHER_STATION:
                // An IP gateway and other gateways or stations get different texts and a different
                // bottom image.
                if (isIPGatewayFlow) {
                    mConnectionTitle.setText(R.string.em_add_ip_gateway_ws_plug_cable);
                    mConnectionDescription.setText(R.string.em_add_ip_gateway_ws_cable_description);
                    mBottomLayer.setImageResource(R.drawable.ws_connector);
                } else {
                    mConnectionTitle.setText(R.string.em_add_global_gateway_ws_plug_cable);
                    mConnectionDescription.setText(R.string.em_add_global_gateway_ws_cable_description);
                    mBottomLayer.setImageResource(R.drawable.add_weather_station_step_2_1);
                }
                // Clears the top image, so in this branch the fade loop runs on an empty layer and
                // only the bottom image is visible.
                mTopLayer.setImageResource(0);
                break;
            case INSTALL_TYPE_SENSOR:
                // In a replacement the port comes from the list at the current index, otherwise
                // from the sensor. Example: ports [2, 4] at index 1 give a title built from "4"
                // and the image add_sensor_port_4.
                mConnectionTitle.setText(initSensorPortTitle(isReplaceFlow ? mSensorsPorts.get(mCurrentIndex) : mSensor.getPort()));
                // The description string resource contains HTML markup, which fromHtml turns into
                // styled text.
                mConnectionDescription.setText(Html.fromHtml(getString(R.string.em_animation_add_sensor_step_2_description)));
                mBottomLayer.setImageResource(R.drawable.add_sensor_bottom_layer);
                mTopLayer.setImageResource(initSensorPortAnimation(isReplaceFlow ? mSensorsPorts.get(mCurrentIndex) : mSensor.getPort()));
                break;
        }
        animateTopLayer();
    }


    /**
     * Fades the top image to alpha 0 over 500 ms, then back to 1 over 500 ms, then calls itself
     * again, which makes an endless one-second blink. A ViewPropertyAnimator keeps its listener
     * for later animations, so each step clears the old listener before setting the next one;
     * otherwise an old listener would fire again and start extra loops.
     */
    private void animateTopLayer() {
        mTopLayer.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mTopLayer.animate().setListener(null);
                mTopLayer.animate().alpha(1).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mTopLayer.animate().setListener(null);
                        animateTopLayer();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before cancel because cancelling also delivers onAnimationEnd,
        // which would otherwise restart the loop on a view that is going away.
        if (mTopLayer != null) {
            mTopLayer.animate().setListener(null);
            mTopLayer.animate().cancel();
        }
        super.onDestroyView();
    }

    /**
     * Puts the port number, as text, into the title format string.
     */
    private String initSensorPortTitle(int sensorPort) {

        return getString(R.string.em_animation_add_sensor_step_2_title, String.valueOf(sensorPort));
    }

    /**
     * Chooses the next screen from the same install type and replace flag that initAnimation used;
     * each choice is added to the secondary container.
     */
    private final View.OnClickListener mOnClickListener = view -> {
        switch (mInstallType) {
            case INSTALL_TYPE_WEATHER_STATION:
                if (isReplaceFlow) {
                    addFragment(R.id.fragmentContainerSecondary, ActivateDeviceFragment.newInstance(mReplaceWithGateway, mOriginalDevice, isIPGatewayFlow), true);
                } else {
                    addFragment(R.id.fragmentContainerSecondary, ActivateDeviceFragment.newInstance(mParentKey, mWeatherStation), true);
                }
                break;
            case INSTALL_TYPE_SENSOR:
                if (isReplaceFlow) {
                    // The last port leads to activation. Example: with 3 ports, index 2 equals
                    // size − 1, so activation follows; at index 0 or 1 another port step is added
                    // instead.
                    if (mCurrentIndex == mSensorsPorts.size() - 1) {
                        addFragment(R.id.fragmentContainerSecondary, ActivateDeviceFragment.newInstance(mParentKey, mReplaceWithNode, mOriginalDevice), true);
                    } else {
                        // The new step gets the next index; this instance keeps its own port.
                        addFragment(R.id.fragmentContainerSecondary, CreateSensorOrWSFragment.newInstance(mParentKey, mReplaceWithNode, mOriginalDevice, mSensorsPorts, mCurrentIndex + 1), true);
                    }
                } else {
                    addFragment(R.id.fragmentContainerSecondary, ActivateDeviceFragment.newInstance(mParentKey, mSensor, dataType), true);
                }
                break;
        }

    };

    @Override
    protected void onNavigationClick() {
        skipConnectionScreen();
    }

    /**
     * Does nothing when the fragment has no activity or is detached; otherwise it calls
     * popBackstack with 2, so the navigation button and back both leave in the same way.
     */
    private void skipConnectionScreen() {
        if (getActivity() == null || isDetached()) {
            return;
        }
        popBackstack(2);
    }

    @Override
    public boolean onBackPressed() {
        skipConnectionScreen();
        // Returning true marks back as handled here, so no other back handling runs.
        return true;
    }

    /**
     * Maps ports 1 to 4 to their images; any other value, such as 0 or 5, falls to the port-1
     * image.
     */
    private int initSensorPortAnimation(int sensorPort) {
        switch (sensorPort) {
            case 1:
            default:
                return R.drawable.add_sensor_port_1;
            case 2:
                return R.drawable.add_sensor_port_2;
            case 3:
                return R.drawable.add_sensor_port_3;
            case 4:
                return R.drawable.add_sensor_port_4;
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_create_sensor_or_ws;
    }
}
