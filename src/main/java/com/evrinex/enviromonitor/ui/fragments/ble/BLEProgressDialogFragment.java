/*
 * A dialog fragment that shows a progress bar, a percentage text and step descriptions while a
 * Bluetooth device is being set up. newInstance stores the device type and port in the arguments,
 * and onCreate reads them back. Once the view exists, the three gateway types start with the
 * service-plan description. Callers then pass device step codes to setProgress, which runs on the
 * main thread and maps each code to a description state and either a fixed percentage or a
 * ten-second animation from 50 to 90 percent. The back key is consumed, and when the parent
 * fragment implements OnInterruptByUserListener it is told and the dialog dismisses itself.
 */
package com.evrinex.enviromonitor.ui.fragments.ble;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.Device;

import java.util.Locale;

public class BLEProgressDialogFragment extends DialogFragment {

    public static final String TAG = "BLEProgressDialogFragment";

    /**
     * Argument keys written by newInstance and read by initData.
     */
    private static final String DIALOG_DATA_DEVICE_TYPE = "device_type";
    private static final String DIALOG_DATA_PORT = "port";

    /**
     * Puts the number before the unit, so 30 and "%" give "30 %".
     */
    private static final String PROGRESS_PLACEHOLDER = "%1$d %2$s";

    /**
     * Internal state ids chosen by setProgress and turned into texts by setStateDescription, which
     * throws for any other value.
     */
    private static final int STATE_GATEWAY_ACTIVATE_SERVICE_PLAN = 0;
    private static final int STATE_DEVICE_CONFIGURE = 1;
    private static final int STATE_DEVICE_REBOOT = 2;
    private static final int STATE_OBTAIN_PORT = 3;
    private static final int STATE_CONFIGURE_SENSOR = 4;
    private static final int STATE_REGISTER_SENSOR = 5;

    private View mContainer;
    private TextView mDescription, mDescriptionShort, mProgressDescription;
    private ProgressBar mCurrentProgress;
    /**
     * Kept so that a running animation can be cancelled when a new one starts or the view is
     * destroyed.
     */
    private ValueAnimator mProgressAnimator;

    private Device.DeviceType mType;
    /**
     * Port number shown in the obtain-port step title.
     */
    private int mPort;

    /**
     * Use this factory rather than the constructor, because initData calls requireArguments and
     * that throws when no arguments were set.
     */
    public static BLEProgressDialogFragment newInstance(final Device.DeviceType type, final int port) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(DIALOG_DATA_DEVICE_TYPE, type);
        bundle.putInt(DIALOG_DATA_PORT, port);

        final BLEProgressDialogFragment fragment = new BLEProgressDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_bluetooth_progress_fix, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
        initComponentsWithData();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(requireActivity(), R.style.DialogTheme);

        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // Only the key-up of back is consumed, which keeps the dialog from cancelling itself.
            // It closes through hide only when the parent listens; otherwise back does nothing.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (getParentFragment() instanceof OnInterruptByUserListener) {
                    ((OnInterruptByUserListener) getParentFragment()).onInterruptByUser();
                    hide();
                }
                return true;
            }

            return false;
        });

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // The animation is cancelled before super so its listener stops writing to views that are
        // being torn down.
        cancelAnimation();
        super.onDestroyView();
    }

    private void initData() {
        // The type argument is required, because setState switches on it and a null value throws
        // NullPointerException there.
        mType = (Device.DeviceType) requireArguments().getSerializable(DIALOG_DATA_DEVICE_TYPE);
        mPort = requireArguments().getInt(DIALOG_DATA_PORT);
    }

    private void initComponents(@NonNull final View view) {
        mContainer = view.findViewById(R.id.bluetooth_device_progress);
        mDescription = view.findViewById(R.id.bluetooth_step_description);
        mDescriptionShort = view.findViewById(R.id.bluetooth_step_description_short);
        mCurrentProgress = view.findViewById(R.id.bluetooth_update_progress);
        mProgressDescription = view.findViewById(R.id.bluetooth_step_progress);
    }

    private void initComponentsWithData() {
        setState();
    }

    private void setState() {
        // Only gateway types get a starting description; other types keep the layout's text until
        // the first step code arrives.
        switch (mType) {
            case Gateway:
            case IP_Gateway:
            case Quectel_Gateway:
                setStateDescription(STATE_GATEWAY_ACTIVATE_SERVICE_PLAN);
                break;
        }
    }

    private void setStateDescription(final int state) {
        switch (state) {
            case STATE_GATEWAY_ACTIVATE_SERVICE_PLAN:
                setDescription(R.string.em_ble_gateway_configure, R.string.em_ble_gateway_activate_service_plan_short);
                break;
            case STATE_DEVICE_CONFIGURE:
            case STATE_CONFIGURE_SENSOR:
                setDescription(getConfigDescription(), getConfigTitle());
                break;
            case STATE_DEVICE_REBOOT:
                setDescription(getRebootDescription(), getRebootTitle());
                break;
            case STATE_OBTAIN_PORT:
                // The obtain-port title string takes mPort as its format argument, for example
                // port 3 for the third port.
                setDescription(getConfigDescription(), getString(getObtainPortTitle(), mPort));
                break;
            case STATE_REGISTER_SENSOR:
                setDescription(getConfigDescription(), getRegisterTitle());
                break;
            default:
                throw new IllegalArgumentException("Unknown state. Please use constants for state from BluetoothProgressDialogFragment");
        }
    }

    /**
     * Sensor and Node share the node texts, and every other type, WeatherStation included, gets
     * the gateway texts.
     */
    private int getRebootTitle() {
        switch (mType) {
            case Sensor:
            case Node:
                return R.string.em_ble_node_reboot_short;
            default:
                return R.string.em_ble_gateway_reboot_short;
        }
    }

    private int getRebootDescription() {
        switch (mType) {
            case Sensor:
            case Node:
                return R.string.em_ble_node_configure;
            default:
                return R.string.em_ble_gateway_configure;
        }
    }

    /**
     * Each type has its own title here; types not listed fall back to the gateway text.
     */
    private int getConfigTitle() {
        switch (mType) {
            case WeatherStation:
                return R.string.em_install_weather_configure;
            case Sensor:
                return R.string.em_install_sensor_configure;
            case Node:
                return R.string.em_ble_node_configure_short;
            default:
                return R.string.em_ble_gateway_configure_short;
        }
    }

    /**
     * Sensor has its own text, and any other type gets the weather-station version.
     */
    private int getObtainPortTitle() {
        switch (mType) {
            case Sensor:
                return R.string.em_install_sensor_install_on_port;
            default:
                return R.string.em_install_weather_install_on_port;
        }
    }

    private int getRegisterTitle() {
        switch (mType) {
            case Sensor:
                return R.string.em_install_sensor_register;
            default:
                return R.string.em_install_weather_register;
        }
    }

    private int getConfigDescription() {
        switch (mType) {
            case Sensor:
            case Node:
                return R.string.em_ble_node_configure;
            default:
                return R.string.em_ble_gateway_configure;
        }
    }

    private void setDescription(@StringRes final int description, @StringRes final int descriptionShort) {
        mDescription.setText(description);
        mDescriptionShort.setText(descriptionShort);
    }

    /**
     * Overload for titles that are already formatted, as in the obtain-port step.
     */
    private void setDescription(@StringRes final int description, final String descriptionShort) {
        mDescription.setText(description);
        mDescriptionShort.setText(descriptionShort);
    }

    // opCode is the step code reported by the device during setup
    public void setProgress(final byte opCode) {
        // Work is posted to mContainer so that it runs on the main thread even when the caller is
        // on another thread.
        if (isDetached()) {
            return;
        }
        mContainer.post(() -> {
            // For example, code 68 selects STATE_OBTAIN_PORT, and setProgressValue then shows 30
            // percent. Codes not listed here leave the description unchanged but still reach
            // setProgressValue.
            switch (opCode) {
                case 1:
                case 33:
                case 34:
                case 36:
                    setStateDescription(STATE_DEVICE_CONFIGURE);
                    break;
                case 35:
                    setStateDescription(STATE_DEVICE_REBOOT);
                    break;
                case 68:
                    setStateDescription(STATE_OBTAIN_PORT);
                    break;
                case 67:
                    setStateDescription(STATE_CONFIGURE_SENSOR);
                    break;
                case 71:
                    setStateDescription(STATE_REGISTER_SENSOR);
                    break;
            }
            setProgressValue(opCode);
        });
    }

    private void setProgressValue(final byte opCode) {
        if (isDetached()) {
            return;
        }
        switch (opCode) {
            case 1:
                // For code 1, sensors and weather stations keep their current bar, while gateways
                // and nodes show 10 percent.
                switch (mType) {
                    case Sensor:
                    case WeatherStation:
                        break;
                    case Gateway:
                    case IP_Gateway:
                    case Quectel_Gateway:
                    case Node:
                        mProgressDescription.setText(String.format(Locale.getDefault(), PROGRESS_PLACEHOLDER, 10, "%"));
                        mCurrentProgress.setProgress(10);
                        break;
                }
                break;
            case 33:
            case 68:
                mProgressDescription.setText(String.format(Locale.getDefault(), PROGRESS_PLACEHOLDER, 30, "%"));
                mCurrentProgress.setProgress(30);
                break;
            case 36:
                mProgressDescription.setText(String.format(Locale.getDefault(), PROGRESS_PLACEHOLDER, 40, "%"));
                mCurrentProgress.setProgress(40);
                break;
            case 67:
                mProgressDescription.setText(String.format(Locale.getDefault(), PROGRESS_PLACEHOLDER, 40, "%"));
                mCurrentProgress.setProgress(60);
                break;
            // Code 71 sets 50 percent and then starts the animation, which continues from that
            // same value.
            case 71:
                mProgressDescription.setText(String.format(Locale.getDefault(), PROGRESS_PLACEHOLDER, 50, "%"));
                mCurrentProgress.setProgress(50);
                initProgressAnimation();
                break;
            // Code 35 sets no fixed value, so the text stays as it is until the animation's first
            // update rewrites it.
            case 35:
                initProgressAnimation();
                break;
            case 34:
                mProgressDescription.setText(String.format(Locale.getDefault(), PROGRESS_PLACEHOLDER, 20, "%"));
                mCurrentProgress.setProgress(20);
                break;
        }
    }

    /**
     * Replaces any running animator, then moves the text and the bar linearly from 50 to 90 over
     * 10,000 ms. At 5 s, for example, both show 70, and intValue drops any fraction.
     */
    private void initProgressAnimation() {
        if (isDetached()) {
            return;
        }
        cancelAnimation();
        mProgressAnimator = ValueAnimator.ofFloat(50, 90);
        mProgressAnimator.addUpdateListener(animation -> {
            final int value = ((Float) animation.getAnimatedValue()).intValue();
            mProgressDescription.setText(String.format(Locale.getDefault(), PROGRESS_PLACEHOLDER, value, "%"));
            mCurrentProgress.setProgress(value);
        });
        mProgressAnimator.setDuration(10000);
        mProgressAnimator.setInterpolator(new LinearInterpolator());
        mProgressAnimator.start();
    }

    /**
     * Removing the listeners and clearing the reference leaves nothing that still points at the
     * views.
     */
    private void cancelAnimation() {
        if (mProgressAnimator != null) {
            if (mProgressAnimator.isRunning()) {
                mProgressAnimator.cancel();
            }
            mProgressAnimator.removeAllUpdateListeners();
            mProgressAnimator.removeAllListeners();
            mProgressAnimator = null;
        }
    }

    /**
     * Posted to the container so the dismissal runs on the main thread. dismissAllowingStateLoss
     * avoids the exception that dismiss throws once the state has been saved.
     */
    public void hide() {
        mContainer.post(this::dismissAllowingStateLoss);
    }

    /**
     * Implemented by a parent fragment that wants to know the user pressed back while the process
     * was running.
     */
    public interface OnInterruptByUserListener {
        void onInterruptByUser();
    }
}
