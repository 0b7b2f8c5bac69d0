/*
 * Turns API gateway responses, Firebase device records, node objects and gateway keys into Android
 * ContentValues rows for the local device tables. Each static field holds one mapper whose map
 * call builds a new ContentValues under fixed column names. Device mappers fill the device_*
 * columns, the settings mappers fill the ConfigurationModel columns, and the sensor, weather
 * station and health mappers fill their own columns. No mapper has fields, so nothing is shared
 * between calls and they may run in any order.
 */
package com.evrinex.enviromonitor.database.devices;

import android.content.ContentValues;

import com.evrinex.enviromonitor.api.response.Gateway;
import com.evrinex.enviromonitor.database.Mapper;
import com.evrinex.enviromonitor.database.devices.domain.ConfigurationModel;
import com.evrinex.enviromonitor.database.devices.domain.WeatherStationModel;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.dto.WLNode;
import com.evrinex.enviromonitor.repository.firebase.domain.DeviceInfo;
import com.evrinex.enviromonitor.repository.firebase.domain.DeviceNoId;
import com.evrinex.enviromonitor.repository.firebase.domain.DeviceWithId;
import com.evrinex.enviromonitor.repository.firebase.domain.HealthSensorInfo;
import com.evrinex.enviromonitor.repository.firebase.domain.Sensor;
import com.evrinex.enviromonitor.repository.firebase.domain.WeatherStationInfo;

import java.util.Date;
import java.util.Map;

/**
 * Factory class for objects maps
 */
class MapperFactory {

    /**
     * Mapper instances for callers in this package; since no mapper holds state, one instance can
     * serve every call.
     */
    static Mapper<Gateway> GATEWAY_MAPPER = new GatewayMapper();
    static Mapper<Gateway> GATEWAY_SETTINGS_MAPPER = new GatewaySettingsMapper();
    static Mapper<WLNode> NODE_MAPPER = new NodeMapper();
    static Mapper<WLNode> NODE_SETTINGS_MAPPER = new NodeSettingsMapper();
    static Mapper<DeviceInfo> DEVICE_INFO_MAPPER = new DeviceInfoMapper();
    static Mapper<DeviceInfo.UserSettings> USER_SETTINGS_MAPPER = new UserSettingsMapper();
    static Mapper<DeviceInfo.Images> IMAGE_MAPPER = new ImagesMapper();
    static Mapper<Map<String, Object>> HEALTH_MAPPER = new HealthMapper();
    static Mapper<Sensor.Value> SENSOR_MAPPER = new SensorMapper();
    static Mapper<WeatherStationInfo.Value> WEATHER_STATION_MAPPER = new WeatherStationMapper();
    static Mapper<HealthSensorInfo> HEALTH_SENSOR_MAPPER = new HealthSensorMapper();
    static Mapper<String> LAST_VIEW_MAPPER = new LastViewedMapper();

    /**
     * Maps a Firebase device record to a device row: six common columns always, then parent, own
     * id and activation columns chosen by the record's type string.
     */
    private static final class DeviceInfoMapper implements Mapper<DeviceInfo> {

        @Override
        public ContentValues map(final DeviceInfo object) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("device_type", object.getT());
            contentValues.put("device_mesh", object.getM());
            contentValues.put("device_port", object.getP());
            contentValues.put("device_sensor_type", object.getSt());
            contentValues.put("device_system_id", object.getS());
            contentValues.put("device_note", object.getNote());
            // Switching on a String throws NullPointerException when getT() is null, so every
            // record must carry a type; an unknown type falls to default and gets only the six
            // common columns.
            switch (object.getT()) {
                case "Node":
                    // A node stores its gateway did from getG(), and its own did comes from the id
                    // object only when the record is a DeviceWithId.
                    contentValues.put("device_gateway_did", object.getG());
                    if (object instanceof DeviceWithId) {
                        final DeviceWithId deviceWithId = (DeviceWithId) object;
                        contentValues.put("device_node_did", deviceWithId.getId().getDid());
                        contentValues.put("device_activation_date", deviceWithId.getId().d);
                    }
                    break;
                // All three gateway type strings share one branch: the gateway's own did goes into
                // device_gateway_did, so a gateway row and its node rows link through that column.
                case "Gateway":
                case "IP_Gateway":
                case "Quectel_Gateway":
                   if (object instanceof DeviceWithId) {
                       final DeviceWithId deviceWithId = (DeviceWithId) object;
                       contentValues.put("device_gateway_did", deviceWithId.getId().getDid());
                       contentValues.put("device_activation_date", deviceWithId.getId().d);
                   }
                    break;
                case "Sensor":
                    // A sensor's getL() value is stored as its node did; for example a sensor
                    // record with type "Sensor" and l set to a node's did lands under that node.
                    contentValues.put("device_node_did", object.getL());
                    if (object instanceof DeviceNoId) {
                        // DeviceNoId records carry a config id rather than a did, so they fill
                        // device_config_id instead.
                        contentValues.put("device_config_id", ((DeviceNoId) object).getId());
                        contentValues.put("device_activation_date", object.getD());
                    }
                    break;
                case "WeatherStation":
                    // Unlike sensors, a weather station's getL() value is stored as a gateway did.
                    contentValues.put("device_gateway_did", object.getL());
                    if (object instanceof DeviceNoId) {
                        final DeviceNoId deviceNoId = (DeviceNoId) object;
                        contentValues.put("device_config_id", deviceNoId.getId());
                        contentValues.put("device_activation_date", deviceNoId.getD());
                    }
                    break;
                default:
                    break;
            }
            return contentValues;
        }
    }

    /**
     * Maps Firebase user settings to a unit_settings row; HASH is written as an empty string each
     * time.
     */
    private static final class UserSettingsMapper implements Mapper<DeviceInfo.UserSettings> {

        @Override
        public ContentValues map(final DeviceInfo.UserSettings object) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put(ConfigurationModel.SITE_TAG, object.getSt());
            contentValues.put(ConfigurationModel.NAME, object.getName());
            contentValues.put(ConfigurationModel.GTX_INTERVAL, object.getGtx());
            contentValues.put(ConfigurationModel.TX_INTERVAL, object.getTx());
            contentValues.put(ConfigurationModel.LATITUDE, object.getdLat());
            contentValues.put(ConfigurationModel.LONGITUDE, object.getdLng());
            contentValues.put(ConfigurationModel.ELEVATION, object.getM());
            contentValues.put(ConfigurationModel.HASH, "");
            contentValues.put(ConfigurationModel.ANTENNA_TYPE, object.getMant());
            contentValues.put(ConfigurationModel.TX_ID, object.getIcws());
            contentValues.put(ConfigurationModel.STATUS, object.getStatus());
            contentValues.put(ConfigurationModel.CID, object.getCid());
            return contentValues;
        }
    }

    /**
     * Maps one image to its URL and comments columns.
     */
    private static final class ImagesMapper implements Mapper<DeviceInfo.Images> {

        @Override
        public ContentValues map(final DeviceInfo.Images object) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("image_url", object.getU());
            contentValues.put("image_comments", object.getN());
            return contentValues;
        }
    }

    /**
     * Maps a health map of short keys to health columns; a null map yields null instead of an
     * empty row.
     */
    private static final class HealthMapper implements Mapper<Map<String, Object>> {

        @Override
        public ContentValues map(final Map<String, Object> object) {
            if (object == null) {
                return null;
            }
            final ContentValues contentValues = new ContentValues();
            // Each present value is cast to long, so it must be boxed as a Long; any other boxed
            // type makes the cast throw ClassCastException. Missing keys default to 0.
            contentValues.put("last_reported_date", object.containsKey("ts") ?
                    (long) object.get("ts") : 0L);
            contentValues.put("mesh_network_rssi", object.containsKey("ms")  ?
                    (long) object.get("ms") : 0L);
            contentValues.put("cell_strength", object.containsKey("cs") ?
                    (long) object.get("cs") : 0L);
            contentValues.put("network_etx", object.containsKey("e") ?
                    (long) object.get("e") : 0L);
            contentValues.put("radio_rank", object.containsKey("r") ?
                    (long) object.get("r") : 0L);
            // pawer alone defaults to -1000 when key p is missing, so an absent reading stays
            // apart from a real 0.
            contentValues.put("pawer", object.containsKey("p") ?
                    (long) object.get("p") : -1000L);
            return contentValues;
        }
    }

    /**
     * Maps weather station details to weatherstations columns; KEY is not set here.
     */
    private static final class WeatherStationMapper implements Mapper<WeatherStationInfo.Value> {

        @Override
        public ContentValues map(final WeatherStationInfo.Value object) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put(WeatherStationModel.MODEL, object.getModel());
            contentValues.put(WeatherStationModel.CFG_SETTINGS, object.getCfgSetting());
            contentValues.put(WeatherStationModel.TYPE, object.getType());
            contentValues.put(WeatherStationModel.MAKE, object.getMake());
            contentValues.put(WeatherStationModel.DATATYPE, object.getDatatype());
            contentValues.put(WeatherStationModel.SENSOR_TYPE, object.getSt());
            return contentValues;
        }
    }

    /**
     * Maps sensor details to sensor columns; a null value yields null.
     */
    private static final class SensorMapper implements Mapper<Sensor.Value> {

        @Override
        public ContentValues map(final Sensor.Value object) {
            if (object == null) {
                return null;
            }
            final ContentValues contentValues = new ContentValues();
            contentValues.put("sensor_model", object.getModel());
            contentValues.put("sensor_cfg_settings", object.getCfgSetting());
            contentValues.put("sensor_type", object.getType());
            contentValues.put("sensor_make", object.getMake());
            contentValues.put("sensor_datatype", object.getDatatype());
            contentValues.put("sensor_rj", object.isRj());
            contentValues.put("sensor_smd", object.isSmd());
            // image_url takes the first image's URL, or an empty string when the list is null or
            // empty.
            contentValues.put("image_url", object.getImages() == null || object.getImages().size() == 0 ? "" : object.getImages().get(0).getU());
            contentValues.put("device_sensor_type", object.getSt());

            // Without images there are no measure diagrams to set, so the row is returned as it
            // stands.
            if (object.getImages() == null || object.getImages().size() == 0) {
                return contentValues;
            }

            // Each image whose tag names a site kind sets that kind's diagram column; null tags
            // are skipped because switching on null throws, and unmatched tags are ignored. If two
            // images share a tag, the later one wins, since put replaces the value.
            for (DeviceInfo.Images image: object.getImages()) {
                if (image.getT() == null) {
                    continue;
                }
                switch (image.getT()) {
                    case "env_river":
                        contentValues.put("measure_diagram_river", image.getU());
                        break;
                    case "env_roadway":
                        contentValues.put("measure_diagram_roadway", image.getU());
                        break;
                    case "env_stream":
                        contentValues.put("measure_diagram_stream", image.getU());
                        break;
                    case "env_tank":
                        contentValues.put("measure_diagram_tank", image.getU());
                        break;
                    case "env_well":
                        contentValues.put("measure_diagram_well", image.getU());
                        break;
                }
            }
            return contentValues;
        }
    }

    /**
     * Maps health sensor config, data type and hardware platform to their columns.
     */
    private static final class HealthSensorMapper implements Mapper<HealthSensorInfo> {

        @Override
        public ContentValues map(final HealthSensorInfo object) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("health_sensor_cfg_settings", object.getCfgSetting());
            contentValues.put("heath_sensor_data_type", object.getDatatype());
            contentValues.put("health_hardware_platform", object.getH());
            return contentValues;
        }
    }

    /**
     * Maps a node to a unit_settings row with empty site tag and hash and zero elevation;
     * GTX_INTERVAL, ANTENNA_TYPE, TX_ID, STATUS and CID are left unset.
     */
    private static final class NodeSettingsMapper implements Mapper<WLNode> {

        @Override
        public ContentValues map(final WLNode node) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put(ConfigurationModel.SITE_TAG, "");
            contentValues.put(ConfigurationModel.NAME, node.getName());
            contentValues.put(ConfigurationModel.TX_INTERVAL, node.getTxInterval());
            contentValues.put(ConfigurationModel.LATITUDE, node.getLatitude());
            contentValues.put(ConfigurationModel.LONGITUDE, node.getLongitude());
            contentValues.put(ConfigurationModel.ELEVATION, 0.0);
            contentValues.put(ConfigurationModel.HASH, "");
            return contentValues;
        }
    }

    /**
     * Builds a device row for a node with fixed empty mesh and note, zero port and sensor type,
     * and admin permission.
     */
    private static final class NodeMapper implements Mapper<WLNode> {

        @Override
        public ContentValues map(final WLNode node) {
            final ContentValues contentValues = new ContentValues();
            // The enum constant's name gives the type string, so it must match the "Node" case
            // that DeviceInfoMapper switches on.
            contentValues.put("device_type", Device.DeviceType.Node.name());
            contentValues.put("device_mesh", "");
            contentValues.put("device_port", 0);
            contentValues.put("device_sensor_type", 0);
            contentValues.put("device_system_id", node.getSystemId());
            contentValues.put("device_note", "");
            // The node's own did is written into device_node_did, as for node device records.
            contentValues.put("device_node_did", node.getdId());
            contentValues.put("device_activation_date", node.getActivationTime());
            contentValues.put("device_permission", "admin");
            return contentValues;
        }
    }

    /**
     * Builds a gateway device row: the mesh blob, system id and activation timestamp come from the
     * response, and gatewayLID becomes device_key.
     */
    private static final class GatewayMapper implements Mapper<Gateway> {

        @Override
        public ContentValues map(final Gateway object) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("device_type", Device.DeviceType.Gateway.name());
            contentValues.put("device_mesh", object.meshNetworkBlob);
            contentValues.put("device_port", 0);
            contentValues.put("device_sensor_type", 0);
            contentValues.put("device_system_id", object.iSystemId);
            contentValues.put("device_note", "");
            contentValues.put("device_key", object.gatewayLID);
            // The gateway's own did goes into device_gateway_did, matching the gateway branch of
            // DeviceInfoMapper.
            contentValues.put("device_gateway_did", object.sDid);
            contentValues.put("device_activation_date", object.sActivationTimestamp);
            contentValues.put("device_permission", "admin");
            return contentValues;
        }
    }

    /**
     * Maps gateway settings to a unit_settings row with empty site tag and hash; TX_ID, STATUS and
     * CID are left unset.
     */
    private static final class GatewaySettingsMapper implements Mapper<Gateway> {

        @Override
        public ContentValues map(final Gateway gateway) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put(ConfigurationModel.SITE_TAG, "");
            contentValues.put(ConfigurationModel.NAME, gateway.sName);
            contentValues.put(ConfigurationModel.GTX_INTERVAL, gateway.gatewayTxInterval);
            contentValues.put(ConfigurationModel.TX_INTERVAL, gateway.txInterval);
            contentValues.put(ConfigurationModel.LATITUDE, gateway.dLat);
            contentValues.put(ConfigurationModel.LONGITUDE, gateway.dLng);
            contentValues.put(ConfigurationModel.ELEVATION, gateway.elevationInM);
            contentValues.put(ConfigurationModel.HASH, "");
            contentValues.put(ConfigurationModel.ANTENNA_TYPE, gateway.antennaType);
            return contentValues;
        }
    }

    /**
     * Builds a row that marks a device key as viewed now.
     */
    private static final class LastViewedMapper implements Mapper<String> {

        @Override
        public ContentValues map(final String gatewayKey) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("device_key", gatewayKey);
            // Date.getTime gives milliseconds since the Unix epoch, so later views sort higher.
            contentValues.put("last_viewed", new Date().getTime());
            return contentValues;
        }
    }

}
