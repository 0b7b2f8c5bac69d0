/*
 * Maps SQLite cursor rows onto domain objects, with one stateless mapper per type shared as a
 * static constant. CursorMapper walks the rows and hands each to mapRow. mapRow looks columns up
 * by name through the index helpers rather than by position, so one mapper serves queries that
 * select different column sets. The getters turn a missing column into null or 0, and isNull
 * treats a missing column as null. This lets optional joined parts such as configuration, health
 * and sensor info be built only when their key column is present and filled.
 */
package com.evrinex.enviromonitor.domain;

import android.database.Cursor;

import com.evrinex.enviromonitor.domain.device.Configuration;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.device.Health;
import com.evrinex.enviromonitor.domain.device.HealthLog;
import com.evrinex.enviromonitor.domain.device.Image;
import com.evrinex.enviromonitor.domain.device.RetrievedLog;
import com.evrinex.enviromonitor.domain.device.SensorInfo;
import com.evrinex.enviromonitor.domain.device.WeatherStation;
import com.evrinex.enviromonitor.domain.firmware.Platform;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds domain objects from database rows.
 *
 * The device queries join several tables that share column names (_id, device_key,
 * device_sensor_type); a column is always read from its first occurrence, which is the
 * device_info one. Columns missing from a query are left at their defaults.
 */
public final class EntityFactory {

    /**
     * Mappers keep no fields, so one shared instance of each serves every caller.
     */
    public static final CursorMapper<Device> DEVICE_MAPPER = new DeviceMapper();
    public static final CursorMapper<Image> IMAGE_MAPPER = new ImageMapper();
    public static final CursorMapper<WeatherStation> WEATHER_STATION_MAPPER = new WeatherStationMapper();
    public static final CursorMapper<WeatherStation> WIRELESS_WEATHER_STATION_MAPPER = new WeatherStationMapper();
    public static final CursorMapper<SensorInfo> SENSOR_MAPPER = new SensorInfoMapper();
    public static final CursorMapper<RetrievedLog> RETRIEVED_LOG_MAPPER = new RetrievedLogMapper();
    public static final CursorMapper<HealthLog> HEALTH_LOG_MAPPER = new HealthLogMapper();
    public static final CursorMapper<Platform> PLATFORM_MAPPER = new PlatformMapper();

    private EntityFactory() {
    }

    /**
     * Maps every row of a cursor, from the first, into one object each.
     */
    public abstract static class CursorMapper<T> {

        public List<T> map(Cursor cursor) {
            List<T> items = new ArrayList<>();
            // A null cursor, or one with no rows, yields an empty list, never null. The cursor is
            // not closed here and stays owned by the caller. Iteration restarts at moveToFirst, so
            // any earlier cursor position is ignored.
            if (cursor == null || !cursor.moveToFirst()) {
                return items;
            }
            do {
                items.add(mapRow(cursor));
            } while (cursor.moveToNext());
            return items;
        }

        abstract T mapRow(Cursor cursor);
    }

    private static final class DeviceMapper extends CursorMapper<Device> {

        @Override
        Device mapRow(Cursor cursor) {
            Device device = new Device();
            device.setId(getLong(cursor, "_id"));
            device.setKey(getString(cursor, "device_key"));
            device.setSystemId(getLong(cursor, "device_system_id"));
            device.setInstallDate(getLong(cursor, "device_activation_date"));
            device.setDeviceMesh(getString(cursor, "device_mesh"));
            device.setNote(getString(cursor, "device_note"));
            device.setPort(getInt(cursor, "device_port"));
            device.setConfigId(getInt(cursor, "device_config_id"));
            device.setLastViewed(getLong(cursor, "last_viewed"));
            device.setImageCount(getInt(cursor, "device_image_count"));
            // An unknown or null permission name maps to null rather than throwing.
            device.setPermission(permission(getString(cursor, "device_permission")));
            // A gateway stores its own did in device_gateway_did; a node stores its own did in
            // device_node_did and its gateway key in device_gateway_did; a sensor stores its node
            // key in device_node_did and a weather station its gateway key in device_gateway_did.
            Device.DeviceType type = deviceType(getString(cursor, "device_type"));
            device.setDeviceType(type);
            // deviceType returns null for an unknown name, and switching on a null enum throws
            // NullPointerException, hence the guard. A type without a case keeps a null did and
            // parent key.
            if (type != null) {
                switch (type) {
                    case Gateway:
                    case IP_Gateway:
                    case Quectel_Gateway:
                        device.setDeviceDid(getString(cursor, "device_gateway_did"));
                        break;
                    case Node:
                        device.setDeviceDid(getString(cursor, "device_node_did"));
                        device.setParentKey(getString(cursor, "device_gateway_did"));
                        break;
                    case Sensor:
                        device.setParentKey(getString(cursor, "device_node_did"));
                        break;
                    case WeatherStation:
                        device.setParentKey(getString(cursor, "device_gateway_did"));
                        break;
                }
            }

            // The unit settings column only decides whether a Configuration is built. Its values
            // come from the settings_ and other joined columns, and any that are missing become 0
            // or null.
            if (!isNull(cursor, "device_unit_settings")) {
                device.setConfiguration(new Configuration(
                    getString(cursor, "settings_name"),
                    getDouble(cursor, "settings_latitude"),
                    getDouble(cursor, "settings_longitude"),
                    getDouble(cursor, "settings_elevation"),
                    getString(cursor, "antenna_type"),
                    getString(cursor, "tx_id"),
                    getInt(cursor, "settings_tx_interval"),
                    getInt(cursor, "status"),
                    getInt(cursor, "cid")));
            }

            // -1 in device_health_data_id means the device has reported no health data.
            if (getLong(cursor, "device_health_data_id") != -1 && !isNull(cursor, "last_reported_date")) {
                // If the query has no device_health_data_id column, getLong returns 0, which
                // passes the -1 test, so last_reported_date alone decides. A NULL date skips
                // Health even when an id is set.
                device.setHealth(new Health(
                    getLong(cursor, "last_reported_date"),
                    getInt(cursor, "mesh_network_rssi"),
                    getInt(cursor, "cell_strength"),
                    getInt(cursor, "network_etx"),
                    getInt(cursor, "radio_rank"),
                    getInt(cursor, "pawer")));
            }

            // Set only by the gateway list query: a child of the gateway is silent.
            device.setNodeHealthFlag(!isNull(cursor, "device_health_flag"));

            if (!isNull(cursor, "sensor_key")) {
                // Runs the sensor mapper on the same joined row, so the sensor columns must carry
                // the names SensorInfoMapper looks up. SENSOR_INFO is declared below, but it is
                // read only when a row is mapped, after class initialisation, so it is set by
                // then.
                device.setSensorInfo(SENSOR_INFO.mapRow(cursor));
            }

            // These sit outside any guard, so a query without height, depth or environment leaves
            // them at 0.
            device.setHeight(getDouble(cursor, "height"));
            device.setDepth(getInt(cursor, "depth"));
            device.setEnvironment(getInt(cursor, "environment"));
            return device;
        }
    }

    /**
     * Used by DeviceMapper to fill a device's sensor info from the same row.
     */
    private static final SensorInfoMapper SENSOR_INFO = new SensorInfoMapper();

    private static final class SensorInfoMapper extends CursorMapper<SensorInfo> {

        @Override
        SensorInfo mapRow(Cursor cursor) {
            SensorInfo info = new SensorInfo();
            info.setKey(getString(cursor, "sensor_key"));
            info.setModel(getString(cursor, "sensor_model"));
            info.setCfgSetting(getString(cursor, "sensor_cfg_settings"));
            info.setType(getString(cursor, "sensor_type"));
            info.setMake(getString(cursor, "sensor_make"));
            // NULL or a missing column gives a null datatype instead of 0, so callers can tell an
            // unset value from zero.
            info.setDatatype(isNull(cursor, "sensor_datatype") ? null : getInt(cursor, "sensor_datatype"));
            // Only the value 1 counts as true; any other value, or a missing column, gives false.
            info.setRj(getInt(cursor, "sensor_rj") == 1);
            info.setSmd(getInt(cursor, "sensor_smd") == 1);
            info.setImageUrl(getString(cursor, "image_url"));
            info.setMeasureRiverUrl(getString(cursor, "measure_diagram_river"));
            info.setMeasureRoadwayUrl(getString(cursor, "measure_diagram_roadway"));
            info.setMeasureStreamUrl(getString(cursor, "measure_diagram_stream"));
            info.setMeasureTankUrl(getString(cursor, "measure_diagram_tank"));
            info.setMeasureWellUrl(getString(cursor, "measure_diagram_well"));
            // Only the sensor type list counts the makes of each type.
            info.setMekeCountByType(getInt(cursor, "sensor_make_count"));
            return info;
        }
    }

    private static final class ImageMapper extends CursorMapper<Image> {

        @Override
        Image mapRow(Cursor cursor) {
            Image image = new Image();
            image.setKey(getString(cursor, "image_key"));
            image.setUrl(getString(cursor, "image_url"));
            image.setComments(getString(cursor, "image_comments"));
            return image;
        }
    }

    /**
     * WEATHER_STATION_MAPPER and WIRELESS_WEATHER_STATION_MAPPER are both instances of this class,
     * so rows from both tables are read through these same column names.
     */
    private static final class WeatherStationMapper extends CursorMapper<WeatherStation> {

        @Override
        WeatherStation mapRow(Cursor cursor) {
            WeatherStation station = new WeatherStation();
            station.setKey(getString(cursor, "weatherstation_key"));
            station.setModel(getString(cursor, "weatherstation_model"));
            station.setCfgSettings(getString(cursor, "weatherstation_cfg_settings"));
            station.setSensorType(getInt(cursor, "sensor_type"));
            return station;
        }
    }

    private static final class RetrievedLogMapper extends CursorMapper<RetrievedLog> {

        @Override
        RetrievedLog mapRow(Cursor cursor) {
            RetrievedLog log = new RetrievedLog();
            log.setId(getLong(cursor, "_id"));
            log.setSDid(getString(cursor, "sdid"));
            log.setTimestamp(getLong(cursor, "date"));
            String status = getString(cursor, "status");
            // NULL becomes NONE. Any other text must be the exact name of a LogStatus constant,
            // because valueOf throws IllegalArgumentException otherwise.
            log.setLogStatus(status == null ? RetrievedLog.LogStatus.NONE : RetrievedLog.LogStatus.valueOf(status));
            log.setSendStatus(getInt(cursor, "send_status"));
            log.setStandardLogFile(getString(cursor, "standard_log_file"));
            log.setConfigurationDumpBinaryFile(getString(cursor, "configuration_dump_binary"));
            log.setModemStatusFile(getString(cursor, "modem_status"));
            return log;
        }
    }

    private static final class HealthLogMapper extends CursorMapper<HealthLog> {

        @Override
        HealthLog mapRow(Cursor cursor) {
            HealthLog log = new HealthLog();
            log.setHealthData(getString(cursor, "health_data"));
            log.setLastViewed(getLong(cursor, "last_viewed"));
            return log;
        }
    }

    private static final class PlatformMapper extends CursorMapper<Platform> {

        @Override
        Platform mapRow(Cursor cursor) {
            Platform platform = new Platform();
            // The column names match the cursors from FirmwareDatabaseHelper.getPlatform and
            // getPlatformToDownload. firmware_version is read as long and the rest as int.
            platform.setType(getString(cursor, "platform_name"));
            platform.setPlatformId(getInt(cursor, "hw_platform"));
            platform.setFirmwareVersion(getLong(cursor, "firmware_version"));
            platform.setChunks(getInt(cursor, "chunks"));
            return platform;
        }
    }

    /**
     * Matches the exact, case-sensitive constant name. A null or unknown name returns null instead
     * of throwing as valueOf would.
     */
    private static Device.DeviceType deviceType(String name) {
        for (Device.DeviceType type : Device.DeviceType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Same exact-name lookup as deviceType, returning null when nothing matches.
     */
    private static Device.Permission permission(String name) {
        for (Device.Permission permission : Device.Permission.values()) {
            if (permission.name().equals(name)) {
                return permission;
            }
        }
        return null;
    }

    /**
     * Index of the first column with this name, or -1.
     */
    private static int index(Cursor cursor, String column) {
        // Returns on the first hit, so when a name is selected twice the later copy is never read.
        // The scan is linear in the column count and runs once per field per row.
        String[] names = cursor.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(column)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isNull(Cursor cursor, String column) {
        int index = index(cursor, column);
        // A missing column counts as null, so guards on isNull skip optional parts in queries that
        // never select them.
        return index == -1 || cursor.isNull(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = index(cursor, column);
        // A missing column gives null here and 0 in the numeric getters below; a present column is
        // read with the cursor's own conversion.
        return index == -1 ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = index(cursor, column);
        return index == -1 ? 0 : cursor.getLong(index);
    }

    private static int getInt(Cursor cursor, String column) {
        int index = index(cursor, column);
        return index == -1 ? 0 : cursor.getInt(index);
    }

    private static double getDouble(Cursor cursor, String column) {
        int index = index(cursor, column);
        return index == -1 ? 0 : cursor.getDouble(index);
    }
}
