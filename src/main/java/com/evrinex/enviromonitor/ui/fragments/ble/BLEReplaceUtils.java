/*
 * Stateless static checks used when installing or replacing a device. The gateway-type checks
 * compare the server's type string case-insensitively against three names, so a null or unknown
 * string matches none of them. The firmware checks read the stored platform row through the
 * application's data repository and treat a platform id of -1 as having no firmware stored.
 */
package com.evrinex.enviromonitor.ui.fragments.ble;

import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.firmware.Platform;
import com.evrinex.enviromonitor.repository.IDatabase;

/**
 * Checks for installing and replacing a device: which gateway types, named as the server's
 * gateway-type answer (op 1035) names them, may take which place, and whether the locally stored
 * firmware lets a device be replaced.
 */
public class BLEReplaceUtils {

    private static final String IP_GATEWAY = "IP Gateway";
    private static final String CELLULAR_GATEWAY = "Cellular Gateway";
    private static final String QUECTEL_GATEWAY = "Quectel Gateway";

    private BLEReplaceUtils() {
    }

    public static boolean isGateway(Device.DeviceType deviceType) {
        // Only the plain, IP and Quectel kinds count as gateways; every other type is treated as a
        // non-gateway.
        return deviceType == Device.DeviceType.Gateway
                || deviceType == Device.DeviceType.IP_Gateway
                || deviceType == Device.DeviceType.Quectel_Gateway;
    }

    /**
     * An IP or Quectel gateway install needs a gateway of that type; a plain gateway install takes
     * a cellular or a Quectel one.
     */
    public static boolean isCorrectInstallGatewaySelected(Device.DeviceType deviceType, String gatewayType) {
        // deviceType must not be null, since switching on a null enum throws. For example, for
        // Gateway, "cellular gateway" passes because case is ignored, while "IP Gateway" and null
        // both fail.
        switch (deviceType) {
            case IP_Gateway:
                return IP_GATEWAY.equalsIgnoreCase(gatewayType);
            case Quectel_Gateway:
                return QUECTEL_GATEWAY.equalsIgnoreCase(gatewayType);
            default:
                return CELLULAR_GATEWAY.equalsIgnoreCase(gatewayType) || QUECTEL_GATEWAY.equalsIgnoreCase(gatewayType);
        }
    }

    /**
     * The found gateway must be of the IP kind exactly when the user picked an IP gateway, must be
     * able to take the current gateway's place (isReplaceAvailable), and a cellular one fits only
     * the plain gateway choice.
     */
    public static boolean isCorrectReplaceGatewaySelected(Device.DeviceType currentType,
                                                          Device.DeviceType selectedType,
                                                          String gatewayType) {
        boolean ipFound = IP_GATEWAY.equalsIgnoreCase(gatewayType);
        // For example, an IP gateway found when the user picked Quectel gives true != false and
        // fails here; a Quectel gateway found for an IP choice fails the same way.
        if (ipFound != (selectedType == Device.DeviceType.IP_Gateway)) {
            return false;
        }
        // The found type must then be allowed to replace the current gateway; for a current IP
        // gateway, a cellular one stops here.
        if (!isReplaceAvailable(currentType, gatewayType)) {
            return false;
        }
        // Only a plain choice reaches the cellular test. For example, current Gateway, selected
        // Gateway and found "Quectel Gateway" pass both checks above but fail here.
        return selectedType == Device.DeviceType.IP_Gateway
                || selectedType == Device.DeviceType.Quectel_Gateway
                || (selectedType == Device.DeviceType.Gateway && CELLULAR_GATEWAY.equalsIgnoreCase(gatewayType));
    }

    /**
     * IP and Quectel gateways are replaced by an IP or Quectel gateway; a plain gateway by any of
     * the three types. Other devices are not gateways and get false.
     */
    public static boolean isReplaceAvailable(Device.DeviceType currentType, String gatewayType) {
        // For example, a current Quectel_Gateway with "Cellular Gateway" gives false, while a
        // current Gateway with the same string gives true.
        boolean ipOrQuectel = IP_GATEWAY.equalsIgnoreCase(gatewayType) || QUECTEL_GATEWAY.equalsIgnoreCase(gatewayType);
        switch (currentType) {
            case IP_Gateway:
            case Quectel_Gateway:
                return ipOrQuectel;
            case Gateway:
                return ipOrQuectel || CELLULAR_GATEWAY.equalsIgnoreCase(gatewayType);
            default:
                return false;
        }
    }

    /**
     * Connecting to the same device again (same DID) repairs it; that is only for a gateway picked
     * as its own type.
     */
    public static boolean isGatewayRepairAvailable(Device.DeviceType currentType, Device.DeviceType selectedType) {
        // Only an exact type match counts: a plain gateway picked as an IP gateway is not a
        // repair, and a non-gateway never is.
        return isGateway(currentType) && currentType == selectedType;
    }

    /**
     * Whether a complete firmware is stored for the device's hardware platform; the firmware that
     * is published supports replace, so a device without it can get it by an update.
     */
    public static boolean hasSupportReplaceFirmware(Device.DeviceType deviceType, int hwPlatformId) {
        // The database is reached through the application singleton, so the application must
        // already be set up.
        IDatabase database = ThisApplication.get().getDataRepository().getDatabase();
        // The id is narrowed to a byte, so values outside -128..127 wrap; for example, 257 becomes
        // 1.
        Platform platform = database.getPlatformInfo(platformName(deviceType), (byte) hwPlatformId);
        // Complete means the stored chunk count for that firmware version equals the count the
        // platform row expects; for example, 40 of 41 chunks gives false.
        return platform.getPlatformId() != -1
                && database.getPlatformChunksCount(platform.getFirmwareVersion()) == platform.getChunks();
    }

    /**
     * Whether the stored firmware for the device's hardware platform is newer than the version it
     * runs.
     */
    public static boolean hasNewerFirmware(Device.DeviceType deviceType, int hwPlatformId, int firmwareVersion) {
        Platform platform = ThisApplication.get().getDataRepository().getDatabase()
                .getPlatformInfo(platformName(deviceType), (byte) hwPlatformId);
        // The comparison is strict: the same version gives false, and so does a missing platform
        // (id -1).
        return platform.getPlatformId() != -1 && platform.getFirmwareVersion() > firmwareVersion;
    }

    /**
     * The firmware platform names are those BLEProcessFragment's firmware check uses.
     */
    private static String platformName(Device.DeviceType deviceType) {
        return deviceType == Device.DeviceType.Gateway || deviceType == Device.DeviceType.Quectel_Gateway
                ? "gateway" : "node";
    }
}
