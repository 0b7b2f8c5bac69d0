/*
 * Builds the ordered lists of OptionData rows that a device settings screen shows. There is one
 * builder each for sensors, weather stations, nodes and gateways, plus small lists that hold only
 * replace and/or delete buttons. The builders read the Device, and for sensors the user's unit
 * settings, and turn them into titles and subtitles through the private helpers. Those helpers
 * format dates and transmitter ids, work out a connected or disconnected status from the last
 * report time, and choose battery text, colour and icon from the voltage returned by
 * getBatteryLevel. Node, gateway and IP gateway batteries each use their own thresholds from
 * OptionData. Rows appear in the order the builders add them.
 */
package com.evrinex.enviromonitor.ui.widget.view.settings.data;

import static com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData.*;

import android.content.Context;
import android.text.Html;

import androidx.core.content.ContextCompat;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.auth.AuthManager;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.ui.fragments.device.DeviceSettingsFragment;
import com.evrinex.enviromonitor.utils.DateUtils;
import com.evrinex.enviromonitor.utils.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class SettingsFactory {
    /**
     * Always starts with the about row and ends with the wiring diagram row. Between them, at most
     * one measurement row is added: a height row for sensor datatypes 66, 50 or 56, otherwise a
     * depth row when the depth is non-zero. A sensor that matches neither case gets only the two
     * fixed rows.
     */
    public static List<OptionData> buildSensorSettings(Context context, Device device) {
        List<OptionData> optionDataList = new ArrayList<>();

        optionDataList.add(new OptionData(OptionData.TYPE_ABOUT,
                context.getString(R.string.em_node_descr_about),
                formatDate(context, device)));

        // The two null checks guard the intValue calls. A missing sensor info or datatype falls
        // through to the depth branch instead.
        if (device.getSensorInfo() != null && device.getSensorInfo().getDatatype() != null
                && (device.getSensorInfo().getDatatype().intValue() == 66 ||
                device.getSensorInfo().getDatatype().intValue() == 50 ||
                device.getSensorInfo().getDatatype().intValue() == 56)) {
            int distanceMeasurement = AuthManager.getUserWaterSettings();
            double height = device.getHeight();
            // Water settings 2 and 4 are treated as metric; any other value keeps feet.
            boolean isMetric = distanceMeasurement == 2
                    || distanceMeasurement == 4;
            if (isMetric) {
                // feet to metres
                height = height * 0.3048;
            }
            // The height is rounded to three decimals with HALF_DOWN and any minus sign is
            // stripped, so a negative height shows as its magnitude. For example, 10 ft under a
            // metric setting becomes 3.048 and shows as "3.048 m". BigDecimal is built from the
            // exact binary value of the double, so the rounding applies to that value.
            optionDataList.add(new OptionData(OptionData.TYPE_HEIGHT,
                    context.getString(R.string.em_sensor_enter_distance_value),
                    new BigDecimal(height)
                            .setScale(3, RoundingMode.HALF_DOWN).toString().replace("-", "")
                            + " " + (isMetric ? context.getString(R.string.em_sensor_unit_m) : context.getString(R.string.em_sensor_unit_ft))));
        } else if (device.getDepth() != 0) {
            // Inches are shown as stored. For centimetres the depth is multiplied by 2.54, divided
            // by 10, truncated to int and multiplied by 10, which rounds down to a multiple of 10.
            // A depth of 12 gives 30.48, then 3.048, then 3, and shows "30".
            optionDataList.add(new OptionData(OptionData.TYPE_DEPTH,
                    context.getString(R.string.em_sensor_depth),
                    AuthManager.getUserSoilMoisture() == AuthManager.SOIL_SETTINGS_IN
                            ? String.format(context.getString(R.string.em_sensor_unit_depth_in), String.valueOf(device.getDepth()))
                            : String.format(context.getString(R.string.em_sensor_unit_depth_cm), String.valueOf(((int) ((device.getDepth() * 2.54) / 10)) * 10))
            ));
        }
        optionDataList.add(new OptionData(OptionData.TYPE_WIRING_DIAGRAM,
                context.getString(R.string.em_settings_wiring_diagram_title),
                getDeviceName(device)));

        return optionDataList;
    }

    /**
     * Returns the about row and, only for wireless stations, a transmitter id row. That row is
     * editable only when DeviceSettingsFragment.hasWritePermission returns true for the device.
     */
    public static List<OptionData> buildWeatherStationSettings(Context context, Device device, boolean isWirelessWS) {
        List<OptionData> optionDataList = new ArrayList<>();

        optionDataList.add(new OptionData(OptionData.TYPE_ABOUT,
                context.getString(R.string.em_node_descr_about),
                formatDate(context, device)));
        if (isWirelessWS) {
            boolean hasWritePermission = DeviceSettingsFragment.hasWritePermission(device);
            optionDataList.add(new OptionData(OptionData.TYPE_TRANSMITTER_ID,
                    context.getString(R.string.wl_ww_advanced_transmitter_id),
                    formatTxId(context, device),
                    hasWritePermission));
        }

        return optionDataList;
    }

    /**
     * Rows come in a fixed order: about, network status, power, firmware update (skipped for read
     * and read_pending_admin), location, health log, log retrieval and images. Here the about row
     * shows the configured name rather than a date.
     */
    public static List<OptionData> buildNodeSettings(Context context, Device device) {
        List<OptionData> options = new ArrayList<>();

        options.add(new OptionData(OptionData.TYPE_ABOUT,
                context.getString(R.string.em_node_descr_about),
                getDeviceName(device)));
        options.add(new OptionData(OptionData.TYPE_NETWORK_STATUS,
                initStatusTitle(context, device),
                getStatus(context, device)));
        // The five-argument constructor replaces the default grey colour and arrow icon with those
        // picked from the node voltage bands.
        options.add(new OptionData(OptionData.TYPE_POWER,
                context.getString(R.string.em_node_descr_power),
                getNodeBatteryDescription(context, getBatteryLevel(device)),
                getNodeBatteryColor(context, getBatteryLevel(device)),
                getNodeBatteryIcon(context, getBatteryLevel(device))));
        // A null permission passes both tests, so it also gets the firmware row.
        if (!(device.getPermission() == Device.Permission.read) && !(device.getPermission() == Device.Permission.read_pending_admin)) {
            options.add(new OptionData(OptionData.TYPE_FIRMWARE_UPDATE,
                    context.getString(R.string.em_settings_firmware_update),
                    context.getString(R.string.em_settings_firmware_update_connect)));
        }
        options.add(new OptionData(OptionData.TYPE_LOCATION,
                context.getString(R.string.common_location),
                StringUtils.convertLocationToString(device.getConfiguration().getLatitude(), device.getConfiguration().getLongitude())));
        options.add(new OptionData(OptionData.TYPE_LOG,
                context.getString(R.string.em_node_descr_log),
                context.getString(R.string.em_health_node_health_descr)));
        options.add(new OptionData(OptionData.TYPE_RETRIEVE_LOG,
                context.getString(R.string.em_retrieve_log_settings_title, context.getString(R.string.em_node_title)),
                context.getString(R.string.em_retrieve_log_settings_description, context.getString(R.string.em_node_title))));
        // The subtitle is the count followed by " images", for example "3 images".
        options.add(new OptionData(OptionData.TYPE_IMAGES,
                context.getString(R.string.em_node_descr_images),
                device.getImageCount() + " images"));

        return options;
    }

    /**
     * Follows the node layout but adds a permissions row that formats permissionsCount into a
     * string resource. The battery row's title and thresholds depend on the device type: IP
     * gateways get the backup battery row with IP gateway bands, and every other type gets the
     * power row with gateway bands.
     */
    public static List<OptionData> buildGatewaySettings(Context context, Device device, int permissionsCount) {
        List<OptionData> options = new ArrayList<>();

        options.add(new OptionData(OptionData.TYPE_ABOUT,
                context.getString(R.string.em_node_descr_about),
                getDeviceName(device)));
        options.add(new OptionData(OptionData.TYPE_NETWORK_STATUS,
                initStatusTitle(context, device),
                getStatus(context, device)));
        if (device.getDeviceType() == Device.DeviceType.IP_Gateway) {
            options.add(new OptionData(OptionData.TYPE_POWER,
                    context.getString(R.string.em_gateway_settings_backup_battery),
                    getIPGatewayBatteryDescription(context, getBatteryLevel(device)),
                    getIPGatewayBatteryColor(context, getBatteryLevel(device)),
                    getIPGatewayBatteryIcon(context, getBatteryLevel(device))));
        } else {
            options.add(new OptionData(OptionData.TYPE_POWER,
                    context.getString(R.string.em_gateway_settings_power),
                    getGatewayBatteryDescription(context, getBatteryLevel(device)),
                    getGatewayBatteryColor(context, getBatteryLevel(device)),
                    getGatewayBatteryIcon(context, getBatteryLevel(device))));
        }
        // The firmware row needs both a permission other than read or read_pending_admin and a
        // device type other than IP gateway.
        if (!(device.getPermission() == Device.Permission.read) && !(device.getPermission() == Device.Permission.read_pending_admin)) {
            if (device.getDeviceType() != Device.DeviceType.IP_Gateway) {
                options.add(new OptionData(OptionData.TYPE_FIRMWARE_UPDATE,
                        context.getString(R.string.em_settings_firmware_update),
                        context.getString(R.string.em_settings_firmware_update_connect)));
            }
        }
        options.add(new OptionData(OptionData.TYPE_PERMISSION,
                context.getString(R.string.em_gateway_settings_permissions),
                String.format(context.getString(R.string.em_gateway_settings_permission_descripiton), permissionsCount)));
        options.add(new OptionData(OptionData.TYPE_LOCATION,
                context.getString(R.string.common_location),
                StringUtils.convertLocationToString(device.getConfiguration().getLatitude(), device.getConfiguration().getLongitude())));
        options.add(new OptionData(OptionData.TYPE_LOG,
                context.getString(R.string.em_gateway_settings_log),
                context.getString(R.string.em_health_gateway_health_descr)));
        options.add(new OptionData(OptionData.TYPE_RETRIEVE_LOG,
                context.getString(R.string.em_retrieve_log_settings_title, context.getString(R.string.em_gateway_title)),
                context.getString(R.string.em_retrieve_log_settings_description, context.getString(R.string.em_gateway_title))));
        options.add(new OptionData(OptionData.TYPE_IMAGES,
                context.getString(R.string.em_node_descr_images),
                device.getImageCount() + " images"));

        return options;
    }

    /**
     * Button rows pass a null subtitle, keep the default colour and arrow icon, and stay editable.
     */
    public static List<OptionData> buildDeleteButton(Context context) {
        List<OptionData> options = new ArrayList<>();
        options.add(new OptionData(OptionData.TYPE_BUTTON_DELETE,
                context.getString(R.string.common_delete),
                null));
        return options;
    }

    /**
     * Replace comes before delete in the returned list.
     */
    public static List<OptionData> buildReplaceDeleteButtons(Context context) {
        List<OptionData> options = new ArrayList<>();
        options.add(new OptionData(OptionData.TYPE_BUTTON_REPLACE,
                context.getString(R.string.common_replace),
                null));
        options.add(new OptionData(OptionData.TYPE_BUTTON_DELETE,
                context.getString(R.string.common_delete),
                null));
        return options;
    }

    public static List<OptionData> buildReplaceButtons(Context context) {
        List<OptionData> options = new ArrayList<>();
        options.add(new OptionData(OptionData.TYPE_BUTTON_REPLACE,
                context.getString(R.string.common_replace),
                null));
        return options;
    }

    /**
     * Dereferences the configuration without a null check; the sensor, node and gateway builders
     * all call it.
     */
    private static String getDeviceName(Device device) {
        return device.getConfiguration().getName();
    }

    /**
     * When lastViewed is 0, the plain install date is shown, multiplied by 1000 as a seconds
     * value. Otherwise lastViewed goes to DateUtils unscaled, is inserted into an HTML string
     * resource and is parsed with Html.fromHtml, so the result may carry styling spans.
     */
    private static CharSequence formatDate(Context context, Device device) {
        if (device.getLastViewed() == 0) {
            return DateUtils.getFormattedData(device.getInstallDate() * 1000L);
        }
        return Html.fromHtml(context.getString(R.string.em_settings_about_last_viewed, DateUtils.getFormattedData(device.getLastViewed())));
    }

    /**
     * A null transmitter id is shown as the common "none" string, and the resource is parsed as
     * HTML.
     */
    private static CharSequence formatTxId(Context context, Device device) {
        return Html.fromHtml(context.getString(R.string.em_settings_about_current_id,
                (device.getConfiguration().getTxId() != null) ? device.getConfiguration().getTxId() : context.getString(R.string.common_none)));
    }

    /**
     * Node and all three gateway types share the gateway network status title. Sensors and weather
     * stations each get their own title, and any other type returns the empty string.
     */
    private static String initStatusTitle(Context context, Device device) {
        String title = "";
        switch (device.getDeviceType()) {
            case Node:
                title = context.getString(R.string.em_gateway_settings_network_status);
                break;
            case Gateway:
            case IP_Gateway:
            case Quectel_Gateway:
                title = context.getString(R.string.em_gateway_settings_network_status);
                break;
            case Sensor:
                title = context.getString(R.string.em_sensor_settings_status);
                break;
            case WeatherStation:
                title = context.getString(R.string.em_weatherstation_settings_status);
                break;
        }
        return title;
    }

    /**
     * No health data gives the no-info text. Otherwise lastReportedDate is read as seconds, and
     * the device counts as disconnected once that report is more than two hours old.
     */
    private static String getStatus(Context context, Device device) {
        if (device.getHealth() == null) {
            return context.getString(R.string.em_network_status_status_title_no_info);
        } else {
            return isMoreThatTwoHours(device.getHealth().getLastReportedDate() * 1000L) ? context.getString(R.string.em_network_status_state_disconnected) : context.getString(R.string.em_network_status_state_connected);
        }
    }

    /**
     * 2 * 60 * 60 * 1000 is 7,200,000 ms, which fits in an int. The comparison is strict, so a
     * report exactly two hours old still counts as connected, and a timestamp in the future counts
     * as connected too.
     */
    private static boolean isMoreThatTwoHours(long timestamp) {
        return (System.currentTimeMillis() - timestamp) > (2 * 60 * 60 * 1000);
    }

    /**
     * Above 5.9 is full, 5.75 to 5.9 is medium and below 5.75 is low. The low test excludes -1
     * because -1 is itself below 5.75. NaN fails every comparison, so it lands on not available
     * along with -1.
     */
    private static int getGatewayBatteryColor(Context context, float volts) {
        return volts > BATTERY_GATEWAY_LEVEL_FULL ?
                ContextCompat.getColor(context, R.color.battery_color_full) :
                (volts >= BATTERY_GATEWAY_LEVEL_MEDIUM_ABOVE && volts <= BATTERY_GATEWAY_LEVEL_MEDIUM_BELOW) ?
                        ContextCompat.getColor(context, R.color.battery_color_medium) :
                        (volts < BATTERY_GATEWAY_LEVEL_LOW && volts != BATTERY_LEVEL_UNKNOWN) ?
                                ContextCompat.getColor(context, R.color.battery_color_low) :
                                ContextCompat.getColor(context, R.color.battery_color_not_available);
    }

    /**
     * Above 5.7 is full, 5.5 to 5.7 is medium, and 2.8 up to but not including 5.5 is low. -1 is
     * not available, and any other value, such as 1.0, is also low.
     */
    private static int getIPGatewayBatteryColor(Context context, float volts) {
        return volts > BATTERY_IP_GATEWAY_LEVEL_FULL ?
                ContextCompat.getColor(context, R.color.battery_color_full) :
                (volts >= BATTERY_IP_GATEWAY_LEVEL_MEDIUM && volts <= BATTERY_IP_GATEWAY_LEVEL_FULL) ?
                        ContextCompat.getColor(context, R.color.battery_color_medium) :
                        (volts < BATTERY_IP_GATEWAY_LEVEL_MEDIUM && volts >= BATTERY_IP_GATEWAY_LEVEL_LOW) ?
                                ContextCompat.getColor(context, R.color.battery_color_low) :
                                (volts == BATTERY_LEVEL_UNKNOWN) ?
                                        ContextCompat.getColor(context, R.color.battery_color_not_available) :
                                        ContextCompat.getColor(context, R.color.battery_color_low);
    }

    /**
     * Tests the gateway bands in the same order as getGatewayBatteryColor, so 5.8 gives both the
     * medium icon and the medium colour.
     */
    private static String getGatewayBatteryIcon(Context context, float volts) {
        return volts > BATTERY_GATEWAY_LEVEL_FULL ?
                context.getString(R.string.em_ic_battery_full) :
                (volts >= BATTERY_GATEWAY_LEVEL_MEDIUM_ABOVE && volts <= BATTERY_GATEWAY_LEVEL_MEDIUM_BELOW) ?
                        context.getString(R.string.em_ic_battery_medium) :
                        (volts < BATTERY_GATEWAY_LEVEL_LOW && volts != BATTERY_LEVEL_UNKNOWN) ?
                                context.getString(R.string.em_ic_battery_low) :
                                context.getString(R.string.em_ic_battery_not_available);
    }

    /**
     * Between the low and medium thresholds this yields the low icon; other values below the
     * medium band yield the not-available icon.
     */
    private static String getIPGatewayBatteryIcon(Context context, float volts) {
        // -1 also fails every band and reaches the not-available icon.
        return volts > BATTERY_IP_GATEWAY_LEVEL_FULL ?
                context.getString(R.string.em_ic_battery_full) :
                (volts >= BATTERY_IP_GATEWAY_LEVEL_MEDIUM && volts <= BATTERY_IP_GATEWAY_LEVEL_FULL) ?
                        context.getString(R.string.em_ic_battery_medium) :
                        (volts < BATTERY_IP_GATEWAY_LEVEL_MEDIUM && volts >= BATTERY_IP_GATEWAY_LEVEL_LOW) ?
                                context.getString(R.string.em_ic_battery_low) :
                                context.getString(R.string.em_ic_battery_not_available);
    }

    /**
     * v is formatted with at most one decimal before any band is chosen, so 5.93 appears as "5.9"
     * in the full text even though it lies above 5.9. The not-available text takes no argument.
     */
    private static String getGatewayBatteryDescription(Context context, float volts) {
        String v = VOLTS_FORMAT.format(volts);
        return volts > BATTERY_GATEWAY_LEVEL_FULL ?
                context.getString(R.string.em_battery_information_battery_full, v) :
                (volts >= BATTERY_GATEWAY_LEVEL_MEDIUM_ABOVE && volts <= BATTERY_GATEWAY_LEVEL_MEDIUM_BELOW) ?
                        context.getString(R.string.em_battery_information_battery_medium, v) :
                        (volts < BATTERY_GATEWAY_LEVEL_LOW && volts != BATTERY_LEVEL_UNKNOWN) ?
                                context.getString(R.string.em_battery_information_battery_low, v) :
                                context.getString(R.string.em_battery_information_not_available);
    }

    /**
     * -1 gets the no-information text. Only values outside every band, such as 1.0, get the
     * not-available text.
     */
    private static String getIPGatewayBatteryDescription(Context context, float volts) {
        String v = VOLTS_FORMAT.format(volts);
        return volts > BATTERY_IP_GATEWAY_LEVEL_FULL ?
                context.getString(R.string.em_battery_information_battery_full, v) :
                (volts >= BATTERY_IP_GATEWAY_LEVEL_MEDIUM && volts <= BATTERY_IP_GATEWAY_LEVEL_FULL) ?
                        context.getString(R.string.em_battery_information_battery_medium, v) :
                        (volts < BATTERY_IP_GATEWAY_LEVEL_MEDIUM && volts >= BATTERY_IP_GATEWAY_LEVEL_LOW) ?
                                context.getString(R.string.em_battery_information_battery_low, v) :
                                (volts == BATTERY_LEVEL_UNKNOWN) ?
                                        context.getString(R.string.em_battery_information_no_information_available) :
                                        context.getString(R.string.em_battery_information_not_available);
    }

    /**
     * Above 4.8 is full, 4.2 to 4.8 inclusive is medium, below 4.2 is low, and -1 is not
     * available. For example, 4.5 gives the medium colour.
     */
    private static int getNodeBatteryColor(Context context, float volts) {
        return volts > BATTERY_NODE_LEVEL_FULL ?
                ContextCompat.getColor(context, R.color.battery_color_full) :
                (volts >= BATTERY_NODE_LEVEL_MEDIUM_ABOVE && volts <= BATTERY_NODE_LEVEL_MEDIUM_BELOW) ?
                        ContextCompat.getColor(context, R.color.battery_color_medium) :
                        (volts < BATTERY_NODE_LEVEL_LOW && volts != BATTERY_LEVEL_UNKNOWN) ?
                                ContextCompat.getColor(context, R.color.battery_color_low) :
                                ContextCompat.getColor(context, R.color.battery_color_not_available);
    }

    /**
     * Uses the same node bands as getNodeBatteryColor; for example, 4.0 gives the low icon.
     */
    private static String getNodeBatteryIcon(Context context, float volts) {
        return volts > BATTERY_NODE_LEVEL_FULL ?
                context.getString(R.string.em_ic_battery_full) :
                (volts >= BATTERY_NODE_LEVEL_MEDIUM_ABOVE && volts <= BATTERY_NODE_LEVEL_MEDIUM_BELOW) ?
                        context.getString(R.string.em_ic_battery_medium) :
                        (volts < BATTERY_NODE_LEVEL_LOW && volts != BATTERY_LEVEL_UNKNOWN) ?
                                context.getString(R.string.em_ic_battery_low) :
                                context.getString(R.string.em_ic_battery_not_available);
    }

    /**
     * -1 gets the no-information text. The final not-available text is reached only by values that
     * fail every test, such as NaN.
     */
    private static String getNodeBatteryDescription(Context context, float volts) {
        String v = VOLTS_FORMAT.format(volts);
        return volts > BATTERY_NODE_LEVEL_FULL ?
                context.getString(R.string.em_battery_information_battery_full, v) :
                (volts >= BATTERY_NODE_LEVEL_MEDIUM_ABOVE && volts <= BATTERY_NODE_LEVEL_MEDIUM_BELOW) ?
                        context.getString(R.string.em_battery_information_battery_medium, v) :
                        (volts < BATTERY_NODE_LEVEL_LOW && volts != BATTERY_LEVEL_UNKNOWN) ?
                                context.getString(R.string.em_battery_information_battery_low, v) :
                                (volts == BATTERY_LEVEL_UNKNOWN) ?
                                        context.getString(R.string.em_battery_information_no_information_available) :
                                        context.getString(R.string.em_battery_information_not_available);
    }

    /**
     * Health power is divided by 1000, so 4850 becomes 4.85. Missing health returns the -1
     * sentinel, which the battery helpers map to their not-available or no-information output.
     */
    public static float getBatteryLevel(Device device) {
        return device.getHealth() == null ? BATTERY_LEVEL_UNKNOWN : device.getHealth().getPower() / 1000f;
    }

    /**
     * True only for IP gateways whose reading is below 4.2, the node low threshold. -1 is excluded
     * because it is also below 4.2.
     */
    public static boolean isIPGatewayBatteryLowLevel(Device device) {
        return (device.getDeviceType() == Device.DeviceType.IP_Gateway)
                && getBatteryLevel(device) < BATTERY_NODE_LEVEL_LOW && getBatteryLevel(device) != BATTERY_LEVEL_UNKNOWN;
    }
}
