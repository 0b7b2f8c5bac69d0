/*
 * Converts domain and API objects into CommandConfig values using the BLE library's builder,
 * setting only the fields each command needs. Every public method is a static mapping with no
 * state. The shared private helpers narrow numbers to the widths the builder takes, turn a DID
 * into a numeric node id, scale degrees to integers and wrap hex text as a blob item; a value left
 * out is simply never set on the builder.
 */
package com.evrinex.enviromonitor.domain.ble;

import com.evrinex.commonble.bluetooth.BluetoothUtils;
import com.evrinex.commonble.bluetooth.commands.CommandConfig;
import com.evrinex.enviromonitor.api.response.Gateway;
import com.evrinex.enviromonitor.domain.device.Configuration;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.device.HealthSensor;
import com.evrinex.enviromonitor.domain.device.SensorInfo;
import com.evrinex.enviromonitor.domain.device.WeatherStation;
import com.evrinex.enviromonitor.domain.dto.WLNode;
import com.evrinex.enviromonitor.domain.firmware.Chunk;
import com.evrinex.enviromonitor.domain.firmware.Platform;

/**
 * Turns the app's devices, firmware and sensor settings into the command configs that the BLE
 * flows are fed with (WLBluetoothFlowManager.onNewEvent). Blobs arrive as hex strings; node ids
 * are the last six hex digits of a DID, positions are in millionths of a degree.
 */
public final class DomainToBLEConverter {

    /**
     * Only the length of this literal is used: 6, the count of leading DID characters dropped
     * before parsing.
     */
    private static final int DID_PREFIX_LENGTH = "001D0A".length();
    private static final double MICRO_DEGREES = 1000000d;

    private DomainToBLEConverter() {
    }

    public static CommandConfig convertPlatform(final Platform platform) {
        // Each cast keeps the low bits. A platform id of 300 becomes (byte) 44, and a chunk count
        // of 70000 becomes (short) 4464.
        return CommandConfig.getBuilder()
                .hardwarePlatform((byte) platform.getPlatformId())
                .availableFWVersion((int) platform.getFirmwareVersion())
                .numberOfChunks((short) platform.getChunks())
                .build();
    }

    /**
     * The chunk's hex data is wrapped between startBlobBuilder and endBlobBuilder; null data gives
     * a null blob item.
     */
    public static CommandConfig convertChunk(final Chunk chunk) {
        return CommandConfig.getBuilder()
                .firmwareVersion((int) chunk.getFirmwareVersion())
                .chunkId(chunk.getChunkId())
                .startBlobBuilder()
                .chunkBlob(toBlobItem(chunk.getData()))
                .endBlobBuilder()
                .build();
    }

    public static CommandConfig convertHealthSensor(final HealthSensor healthSensor) {
        return CommandConfig.getBuilder()
                .hardwarePlatform((byte) healthSensor.getHardwarePlatform())
                .startBlobBuilder()
                .healthSensorConfigBlob(toBlobItem(healthSensor.getCfgSettings()))
                .endBlobBuilder()
                .build();
    }

    public static CommandConfig convertSensor(final byte port, final SensorInfo sensorInfo) {
        return convertSensorConfig(port, sensorInfo.getCfgSetting());
    }

    public static CommandConfig convertWeatherStation(final byte port, final WeatherStation weatherStation) {
        return convertSensorConfig(port, weatherStation.getCfgSettings());
    }

    /**
     * Variant for the API gateway. A null elevationInM becomes 0; otherwise it is rounded and
     * narrowed to short, so 12.6 gives 13. Both the gateway config and mesh blobs are sent, each
     * null when its hex is null.
     */
    public static CommandConfig convertGateway(final Gateway gateway) {
        return CommandConfig.getBuilder()
                .nodeId(toNodeId(gateway.sDid))
                .sysId(gateway.iSystemId)
                .latitude(toMicroDegrees(gateway.dLat))
                .longitude(toMicroDegrees(gateway.dLng))
                .elevation(gateway.elevationInM == null ? 0 : (short) Math.round(gateway.elevationInM))
                .txInterval((short) gateway.gatewayTxInterval)
                .timeAdded((int) gateway.sActivationTimestamp)
                .startBlobBuilder()
                .gatewayConfigBlob(toBlobItem(gateway.gatewayConfigBlob))
                .meshNetworkBlob(toBlobItem(gateway.meshNetworkBlob))
                .endBlobBuilder()
                .build();
    }

    /**
     * Variant for a stored device. It reads position and interval from the device's Configuration,
     * which must be non-null or the getter calls throw. Only the mesh blob is sent, since a Device
     * has no gateway config blob.
     */
    public static CommandConfig convertGateway(final Device gateway) {
        final Configuration configuration = gateway.getConfiguration();
        return CommandConfig.getBuilder()
                .nodeId(toNodeId(gateway.getDeviceDid()))
                .sysId((int) gateway.getSystemId())
                .latitude(toMicroDegrees(configuration.getLatitude()))
                .longitude(toMicroDegrees(configuration.getLongitude()))
                .elevation((short) Math.round(configuration.getElevation()))
                .txInterval((short) configuration.getTxInterval())
                .timeAdded((int) gateway.getInstallDate())
                .startBlobBuilder()
                .meshNetworkBlob(toBlobItem(gateway.getDeviceMesh()))
                .endBlobBuilder()
                .build();
    }

    /**
     * Nodes carry no elevation or blobs, so only id, system, position, interval and time are set.
     */
    public static CommandConfig convertNode(final WLNode node) {
        return CommandConfig.getBuilder()
                .nodeId(toNodeId(node.getdId()))
                .sysId(node.getSystemId())
                .latitude(toMicroDegrees(node.getLatitude()))
                .longitude(toMicroDegrees(node.getLongitude()))
                .txInterval((short) node.getTxInterval())
                .timeAdded((int) node.getActivationTime())
                .build();
    }

    /**
     * Identifies a device by node and system id alone.
     */
    public static CommandConfig convertDevice(final Device device) {
        return CommandConfig.getBuilder()
                .nodeId(toNodeId(device.getDeviceDid()))
                .sysId((int) device.getSystemId())
                .build();
    }

    /**
     * Fills the old-device fields describing the device being replaced: its node id and its
     * install time narrowed to int.
     */
    public static CommandConfig convertDeviceToReplace(final Device device) {
        return CommandConfig.getBuilder()
                .oldNodeId(toNodeId(device.getDeviceDid()))
                .oldLatestInstallTime((int) device.getInstallDate())
                .build();
    }

    private static CommandConfig convertSensorConfig(final byte port, final String cfgSettings) {
        return CommandConfig.getBuilder()
                .port(port)
                .startBlobBuilder()
                .sensorConfigBlob(toBlobItem(cfgSettings))
                .endBlobBuilder()
                .build();
    }

    /**
     * "001D0A1A2B3C" gives 0x1A2B3C; a missing DID gives 0.
     */
    private static int toNodeId(final String did) {
        // A null DID, or one of six characters or fewer, gives 0. Longer DIDs parse the rest as
        // hex, so a non-hex character or a value above 0x7FFFFFFF makes parseInt throw
        // NumberFormatException. The sample in the doc comment is 1715004 in decimal.
        if (did == null || did.length() <= DID_PREFIX_LENGTH) return 0;
        return Integer.parseInt(did.substring(DID_PREFIX_LENGTH), 16);
    }

    private static int toMicroDegrees(final double degrees) {
        // Rounds to the nearest millionth: 45.1234567 becomes 45123457. At 180 degrees the result,
        // 180000000, still fits in an int.
        return (int) Math.round(degrees * MICRO_DEGREES);
    }

    private static CommandConfig.BlobItem toBlobItem(final String hex) {
        // Null hex passes through as a null item instead of being converted, so optional blobs can
        // be left out.
        return hex == null ? null : new CommandConfig.BlobItem(BluetoothUtils.toBlob(hex));
    }
}
