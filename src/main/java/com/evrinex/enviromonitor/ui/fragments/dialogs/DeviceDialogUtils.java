/*
 * Builds and shows device-related AlertDialogs in the app's alert theme and hands the user's
 * choice to a callback supplied by the caller. Both methods are static and show the dialog at
 * once. Nothing is returned, so the caller learns the outcome only through its callback, which is
 * never called on Cancel.
 */
package com.evrinex.enviromonitor.ui.fragments.dialogs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.fragments.device.NameUtil;

/**
 * Dialogs about a device: confirming its deletion and choosing a gateway type.
 */
public final class DeviceDialogUtils {

    /** The gateway types a user can choose from, in the order shown. */
    private static final Device.DeviceType[] GATEWAY_TYPES = {Device.DeviceType.Gateway, Device.DeviceType.IP_Gateway};

    /**
     * No instances; all members are static.
     */
    private DeviceDialogUtils() {
    }

    /**
     * Called when the user confirms the deletion.
     */
    public interface OnPositiveButtonClick {
        void onPositiveClick();
    }

    /**
     * Receives the chosen gateway type; it is never called when the dialog is cancelled.
     */
    public interface OnGatewayTypeSelected {
        void onGatewayTypeSelected(@NonNull Device.DeviceType deviceType);
    }

    /**
     * Asks whether to delete the device, naming a wireless one as such; Delete calls the callback.
     */
    public static void showDeleteDialog(@NonNull final Context context, @NonNull final Device.DeviceType deviceType,
                                        final boolean isWireless, @NonNull final OnPositiveButtonClick callback) {
        // The type name is formatted into both the title and the question, so both name the same
        // kind of device.
        final String deviceName = NameUtil.getDeviceTypeName(context, deviceType);
        new AlertDialog.Builder(context, R.style.Theme_AppTheme_DialogTheme_Alert)
                .setTitle(context.getString(R.string.em_delete_device_title, deviceName))
                .setMessage(context.getString(isWireless
                        ? R.string.em_delete_device_wireless_question
                        : R.string.em_delete_device_question, deviceName))
                .setPositiveButton(R.string.common_delete, (dialog, which) -> callback.onPositiveClick())
                .setNegativeButton(R.string.common_general_cancel, null)
                .show();
    }

    /**
     * Lists the gateway types; a choice goes to the callback.
     */
    public static void chooseGatewayType(@NonNull final Context context, @NonNull final OnGatewayTypeSelected callback) {
        // names[i] is the label of GATEWAY_TYPES[i], and setItems reports the tapped row's index,
        // so tapping the second row picks IP_Gateway.
        final String[] names = new String[GATEWAY_TYPES.length];
        for (int i = 0; i < GATEWAY_TYPES.length; i++) {
            names[i] = NameUtil.getDeviceTypeName(context, GATEWAY_TYPES[i]);
        }
        // Cancel has no listener and only dismisses the dialog.
        new AlertDialog.Builder(context, R.style.Theme_AppTheme_DialogTheme_Alert)
                .setTitle(R.string.em_choose_gateway_type)
                .setItems(names, (dialog, which) -> callback.onGatewayTypeSelected(GATEWAY_TYPES[which]))
                .setNegativeButton(R.string.common_general_cancel, null)
                .show();
    }
}
