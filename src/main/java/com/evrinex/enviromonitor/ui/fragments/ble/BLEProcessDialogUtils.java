/*
 * Static builders for the alert dialogs shown during Bluetooth device setup, replacement and
 * firmware update. Each one uses the same alert theme and is shown at once on the given activity.
 * Most of them are not cancelable, so the user has to pick a button. The buttons forward to
 * optional callbacks, and when a callback is null the click just dismisses the dialog.
 * DialogCallback joins the positive and negative interfaces for two-button dialogs, while
 * one-button dialogs take the positive interface alone or DeviceDialogUtils.OnPositiveButtonClick.
 */
package com.evrinex.enviromonitor.ui.fragments.ble;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.fragments.dialogs.DeviceDialogUtils;

class BLEProcessDialogUtils {

    /**
     * Alert theme resource, the same one that each builder below passes directly.
     */
    static final int THEME_DIALOG_ALERT = R.style.Theme_AppTheme_DialogTheme_Alert;

    /**
     * Lets one object receive both outcomes of a two-button dialog.
     */
    interface DialogCallback extends DialogPositiveCallback, DialogNegativeCallback {
    }

    interface DialogPositiveCallback {
        void onPositiveClick();
    }

    interface DialogNegativeCallback {
        void onNegativeClick();
    }

    /**
     * Asks whether to install the latest firmware: OK calls onPositiveClick and Cancel calls
     * onNegativeClick.
     */
    static void showFirmwareUpdateDialog(@NonNull final Activity context, @Nullable final DialogCallback dialogCallback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppTheme_DialogTheme_Alert);
        builder.setTitle(R.string.wl_payments_view_upgrade);
        builder.setMessage(R.string.em_want_to_update_latest_firmware);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            if (dialogCallback != null) {
                dialogCallback.onPositiveClick();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            if (dialogCallback != null) {
                dialogCallback.onNegativeClick();
            }
        });
        // With cancel disabled, back presses and outside touches cannot close the dialog. Exactly
        // one of the two buttons then ends it, and a non-null callback hears which one.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Shown for information only: OK has no listener and the dialog stays cancelable, so no caller
     * is told when it closes.
     */
    static void showErrorInFlowDialog(@NonNull final Activity context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppTheme_DialogTheme_Alert);
        builder.setTitle(R.string.em_ble_connection_error_title);
        builder.setMessage(R.string.em_ble_connection_error_message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * The title and message are chosen by device type, and deviceName and nodeOwnerContact fill
     * the message string's first and second arguments.
     */
    static void showDeviceAlreadyInUseDialog(@NonNull final Activity activity, @NonNull final Device.DeviceType deviceType, @NonNull final String deviceName, @NonNull final String nodeOwnerContact, @Nullable final DialogPositiveCallback dialogCallback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppTheme_DialogTheme_Alert);
        // Types other than the three gateway types and Node match no case, so the dialog shows
        // only its OK button, with no title or message.
        switch (deviceType) {
            case Gateway:
            case IP_Gateway:
            case Quectel_Gateway:
                builder.setTitle(R.string.em_already_in_use_gateway_title);
                builder.setMessage(activity.getString(R.string.em_already_in_use_gateway_description, deviceName, nodeOwnerContact));
                break;
            case Node:
                builder.setTitle(R.string.em_already_in_use_node_title);
                builder.setMessage(activity.getString(R.string.em_already_in_use_node_description, deviceName, nodeOwnerContact));
                break;
        }
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            if (dialogCallback != null) {
                dialogCallback.onPositiveClick();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Uses the same title and message as the firmware update dialog, but the positive button reads
     * retry.
     */
    static void showRetryDialog(@NonNull final Activity context, @Nullable final BLEProcessDialogUtils.DialogCallback dialogCallback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppTheme_DialogTheme_Alert);
        builder.setTitle(R.string.wl_payments_view_upgrade);
        builder.setMessage(R.string.em_want_to_update_latest_firmware);
        builder.setPositiveButton(R.string.common_general_retry, (dialog, which) -> {
            if (dialogCallback != null) {
                dialogCallback.onPositiveClick();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            if (dialogCallback != null) {
                dialogCallback.onNegativeClick();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * A single-button notice that replacement is not supported; OK notifies the optional callback.
     */
    static void showReplaceNotSupport(@NonNull final Activity context, @Nullable final DeviceDialogUtils.OnPositiveButtonClick dialogPositiveCallback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppTheme_DialogTheme_Alert);
        builder.setMessage(R.string.em_replace_flow_not_support_error);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            if (dialogPositiveCallback != null) {
                dialogPositiveCallback.onPositiveClick();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * A Yes/No version of the update question, with its own title for the replace flow.
     */
    static void showUpdateInReplaceDialog(@NonNull final Activity context, @Nullable final DialogCallback dialogCallback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppTheme_DialogTheme_Alert);
        builder.setTitle(R.string.em_replace_flow_not_support_update_title);
        builder.setMessage(R.string.em_want_to_update_latest_firmware);
        builder.setPositiveButton(R.string.common_yes, (dialog, which) -> {
            if (dialogCallback != null) {
                dialogCallback.onPositiveClick();
            }
        });
        builder.setNegativeButton(R.string.common_no, (dialog, which) -> {
            if (dialogCallback != null) {
                dialogCallback.onNegativeClick();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * A Yes/No dialog whose title and message say an update is required to continue; Yes and No
     * map to the positive and negative callbacks.
     */
    static void showUpdateAndContinueDialog(@NonNull final Activity context, @Nullable final BLEProcessDialogUtils.DialogCallback dialogCallback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppTheme_DialogTheme_Alert);
        builder.setTitle(R.string.em_replace_flow_not_support_update_required_title);
        builder.setMessage(R.string.em_replace_flow_not_support_update_required_message);
        builder.setPositiveButton(R.string.common_yes, (dialog, which) -> {
            if (dialogCallback != null) {
                dialogCallback.onPositiveClick();
            }
        });
        builder.setNegativeButton(R.string.common_no, (dialog, which) -> {
            if (dialogCallback != null) {
                dialogCallback.onNegativeClick();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * gatewayType is inserted as the error string's only format argument.
     */
    static void showWrongGatewayTypeSelected(@NonNull final Activity context, @NonNull final String gatewayType, @Nullable final DeviceDialogUtils.OnPositiveButtonClick dialogPositiveCallback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppTheme_DialogTheme_Alert);
        builder.setMessage(context.getString(R.string.em_add_ip_gateway_error_wrong_type, gatewayType));
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            if (dialogPositiveCallback != null) {
                dialogPositiveCallback.onPositiveClick();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
}
