/*
 * Shows a non-cancelable dialog that runs a Bluetooth lookup for one device DID and reports the
 * result to the fragment that opened it. onCreate reads the type and DID from the arguments and
 * registers for the found and not-found events. The view setup fills in text and images for the
 * device type and starts a looping pulse on the top image. The button starts or stops the lookup,
 * with a location permission check first. A found or not-found event closes the dialog and calls
 * the matching OnDeviceConnectedListener method; onDestroy unregisters and stops scanning.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evrinex.commonble.bluetooth.BluetoothHelper;
import com.evrinex.commonble.bluetooth.transaction.WLBluetoothFlowManager;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.fragments.dashboard.DashBoardFragment;
import com.evrinex.enviromonitor.ui.fragments.device.NameUtil;
import com.evrinex.enviromonitor.ui.widget.view.connect.ConnectButton;
import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;
import com.mikepenz.iconics.IconicsDrawable;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fragment shows dialog with connecting process of one of the EMP devices.
 */
public class ConnectDialogFragment extends DialogFragment implements BluetoothHelper.BluetoothEventListener {
    private static final int REQUEST_LOCATION = 3001;
    public static final int REQUEST_CODE = 1001;

    public static final String TAG = "ConnectDialogFragment";

    private static final String FRAGMENT_DATA_DEVICE_TYPE = "device_type";
    private static final String FRAGMENT_DATA_DEVICE_DID = "device_did";

    /**
     * Read by the switch in initAnimation and by the toolbar title, so it must be set before the
     * view is created.
     */
    private Device.DeviceType mType;

    private TextView mConnectionTitle;
    private TextView mConnectionDescription;
    private ImageView mTopLayer;
    private ImageView mBottomLayer;
    private ConnectButton mConnect;
    /**
     * Stays null when the target fragment does not implement the interface; every callback site
     * checks for null and then reports nothing.
     */
    private OnDeviceConnectedListener mListener;
    private String mDeviceDID;

    /**
     * Create new instance of the fragment.
     *
     * @param type - type of the EMP device.
     * @param deviceDID - required bluetooth device did
     * @return - new instance of the fragment.
     */
    public static ConnectDialogFragment newInstance(final Device.DeviceType type, final String deviceDID) {
        // Type and DID go into the arguments Bundle rather than fields, so onCreate can read them
        // back when the fragment is recreated.
        final Bundle parameters = new Bundle();
        parameters.putSerializable(FRAGMENT_DATA_DEVICE_TYPE, type);
        parameters.putString(FRAGMENT_DATA_DEVICE_DID, deviceDID);

        final ConnectDialogFragment fragment = new ConnectDialogFragment();
        fragment.setArguments(parameters);

        return fragment;
    }

    /**
     * With the permission granted, this shows the button's progress state and asks BluetoothHelper
     * to look up mDeviceDID; the result comes back through onHandleEvent. Without it, this
     * requests the permission, and EasyPermissions runs this method again on a grant.
     */
    @AfterPermissionGranted(REQUEST_LOCATION)
    private void startDeviceLookup() {
        if (EasyPermissions.hasPermissions(requireContext(), DashBoardFragment.Companion.getPERMISSION_BLUETOOTH())) {
            mConnect.setProgress(true);
            BluetoothHelper.getInstance().deviceLookup(getActivity(), mDeviceDID);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.em_no_location_permission), REQUEST_LOCATION, DashBoardFragment.Companion.getPERMISSION_BLUETOOTH());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Drops any current Bluetooth connection before this dialog registers for lookup events.
        BluetoothHelper.getInstance().disconnect();

        // Callers must build the fragment with newInstance: without the type key, mType stays null
        // and the switch on it in initAnimation throws.
        if (getArguments() != null && getArguments().containsKey(FRAGMENT_DATA_DEVICE_TYPE)) {
            mType = (Device.DeviceType) getArguments().getSerializable(FRAGMENT_DATA_DEVICE_TYPE);
            mDeviceDID = getArguments().getString(FRAGMENT_DATA_DEVICE_DID);
        }

        // 1 - device found, 3 - no device found
        BluetoothHelper.getInstance().addListener(1, this);
        // Both registrations outlive the view; they are removed only by stopScanning(true) from
        // onDestroy.
        BluetoothHelper.getInstance().addListener(3, this);

        // The caller picks who hears the result by setting a target fragment before showing the
        // dialog.
        if (getTargetFragment() instanceof OnDeviceConnectedListener) {
            mListener = (OnDeviceConnectedListener) getTargetFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_connect_fix, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolbar(view);
        initComponents(view);
        // initAnimation writes to the views looked up in initComponents, so it has to run after
        // that call.
        initAnimation();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(requireContext(), R.style.DialogTheme_Animated);
        // Back presses and outside touches don't close the dialog, so only the toolbar's back
        // button or a lookup event can dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Passing true unregisters both event ids as well as stopping the scan, so no event
        // reaches a destroyed fragment.
        stopScanning(true);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared before cancelling so the end callback does not restart the loop.
        mTopLayer.animate().setListener(null);
        mTopLayer.animate().cancel();
        super.onDestroyView();
    }

    private void initToolbar(final View view) {
        final AppToolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(new IconicsDrawable(requireContext())
                .icon("mai-arrow_back")
                .paddingDp(2)
                .sizeDp(24)
                .color(Color.WHITE));
        // Closing without a connection is reported like a device that was not found.
        toolbar.setNavigationOnClickListener(v -> {
            // Dismisses first and then reports, so the listener sees the dialog already on its way
            // out.
            dismiss();
            if (mListener != null) {
                mListener.onDeviceNotFound();
            }
        });

        toolbar.setTitle(NameUtil.getDeviceTypeName(requireContext(), mType));
    }

    private void initComponents(final View view) {
        mConnectionTitle = view.findViewById(R.id.connect_modal_title);
        mConnectionDescription = view.findViewById(R.id.connect_modal_description);
        mTopLayer = view.findViewById(R.id.connect_modal_top_layer);
        mBottomLayer = view.findViewById(R.id.connect_modal_back_layer);
        mConnect = view.findViewById(R.id.connect_modal_connect_btn);
        // The click listener is a field whose initializer runs when the object is built, so it is
        // already set here even though it is declared further down.
        mConnect.setOnClickListener(mOnClickListener);
    }

    private void initAnimation() {
        // A type with no case here keeps the layout's own text and images, but the pulse still
        // starts below.
        switch (mType) {
            // Gateway and WeatherStation share the same Bluetooth step text and gateway images.
            case Gateway:
            case WeatherStation:
                mConnectionTitle.setText(R.string.wl_ww_bluetooth_connection);
                mConnectionDescription.setText(Html.fromHtml(getString(R.string.em_animation_add_gateway_step_2_description)));
                mBottomLayer.setImageResource(R.drawable.add_gateway_step_2_1);
                mTopLayer.setImageResource(R.drawable.add_gateway_step_2_2);
                break;
            // Quectel_Gateway shows exactly the same content as Gateway.
            case Quectel_Gateway:
                mConnectionTitle.setText(R.string.wl_ww_bluetooth_connection);
                mConnectionDescription.setText(Html.fromHtml(getString(R.string.em_animation_add_gateway_step_2_description)));
                mBottomLayer.setImageResource(R.drawable.add_gateway_step_2_1);
                mTopLayer.setImageResource(R.drawable.add_gateway_step_2_2);
                break;
            case Node:
                mConnectionTitle.setText(R.string.wl_ww_bluetooth_connection);
                mConnectionDescription.setText(Html.fromHtml(getString(R.string.em_animation_add_sensor_step_1_description)));
                mBottomLayer.setImageResource(R.drawable.add_node_step_2_1);
                mTopLayer.setImageResource(R.drawable.add_node_step_2_2);
                break;
            // Sensor reuses the Node text and images.
            case Sensor:
                mConnectionTitle.setText(R.string.wl_ww_bluetooth_connection);
                mConnectionDescription.setText(Html.fromHtml(getString(R.string.em_animation_add_sensor_step_1_description)));
                mBottomLayer.setImageResource(R.drawable.add_node_step_2_1);
                mTopLayer.setImageResource(R.drawable.add_node_step_2_2);
                break;
            // IP_Gateway has its own description and uses the plain Bluetooth images.
            case IP_Gateway:
                mConnectionTitle.setText(R.string.wl_ww_bluetooth_connection);
                mConnectionDescription.setText(Html.fromHtml(getString(R.string.em_add_ip_gateway_bluetooth_connection_description)));
                mBottomLayer.setImageResource(R.drawable.back_bluetooth);
                mTopLayer.setImageResource(R.drawable.back_bluetooth_light);
                break;
        }

        animateTopLayer();
    }

    /**
     * Fades the top image to alpha 0 over 500 ms, then back to 1 over 500 ms, and the second end
     * callback calls this method again, so the pulse repeats every second until onDestroyView
     * cancels it.
     */
    private void animateTopLayer() {
        mTopLayer.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                // A listener set on the view's animator stays attached for later animations
                // started through it, so it is cleared before the next one is set up.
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
     * Events controller method. (See {@link BluetoothHelper.BluetoothEventListener}).
     *
     * @param id - id event.
     * @param object - objects associated with the event.
     */
    @Override
    public void onHandleEvent(final int id, @Nullable final Object... object) {
        // Only ids 1 and 3 are handled; the view and dialog work is posted through
        // ThisApplication.get().runOnUiThread rather than done directly here.
        switch (id) {
            case 1: {
                // The GATT handle is passed to WLBluetoothFlowManager on the calling thread before
                // the UI work is posted, so it is already set when onDeviceConnected runs.
                WLBluetoothFlowManager.getInstance().setBluetoothGatt(BluetoothHelper.getInstance().getBluetoothGatt());
                ThisApplication.get().runOnUiThread(() -> {
                    mConnect.setProgress(false);
                    // dismissAllowingStateLoss is used because the event can arrive after the
                    // state has been saved, and a plain dismiss would then throw
                    // IllegalStateException.
                    dismissAllowingStateLoss();
                    if (mListener != null) {
                        mListener.onDeviceConnected();
                    }
                });
                break;
            }

            case 3: {
                ThisApplication.get().runOnUiThread(() -> {
                    // The progress state is not reset here because the dialog closes at once.
                    dismissAllowingStateLoss();
                    if (mListener != null) {
                        mListener.onDeviceNotFound();
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions matches the request code and, when the permission is granted, runs the
        // method annotated with REQUEST_LOCATION.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Stop scanning procedure.
     *
     * @param withUnsubscribe - boolean flag if we need to unsubscribe from events or not.
     */
    private void stopScanning(final boolean withUnsubscribe) {
        // The button path passes false, so the listeners stay registered and a later lookup
        // started from the same dialog still gets its events.
        if (withUnsubscribe) {
            BluetoothHelper.getInstance().removeListener(1, this);
            BluetoothHelper.getInstance().removeListener(3, this);
        }
        BluetoothHelper.getInstance().stopScanning();
    }

    /**
     * Toggles on the button's progress state: a second tap during a lookup stops the scan and
     * clears the progress, and otherwise a tap starts a lookup through the permission check.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (mConnect.isProgress()) {
                stopScanning(false);
                mConnect.setProgress(false);
            } else {
                startDeviceLookup();
            }
        }
    };

    /**
     * Interface to report about the process of connecting to some device.
     */
    public interface OnDeviceConnectedListener {
        /**
         * If connection process is completed.
         */
        void onDeviceConnected();

        /**
         * If device to connect is not found.
         */
        void onDeviceNotFound();
    }
}
