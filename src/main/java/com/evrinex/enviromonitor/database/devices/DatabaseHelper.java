package com.evrinex.enviromonitor.database.devices;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evrinex.enviromonitor.api.response.Gateway;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.database.AbstractSQLiteOpenHelper;
import com.evrinex.enviromonitor.database.TableBuilder;
import com.evrinex.enviromonitor.database.devices.domain.AttributeModel;
import com.evrinex.enviromonitor.database.devices.domain.ConfigurationModel;
import com.evrinex.enviromonitor.database.devices.domain.DeviceInfoModel;
import com.evrinex.enviromonitor.database.devices.domain.HealthLogModel;
import com.evrinex.enviromonitor.database.devices.domain.HealthModel;
import com.evrinex.enviromonitor.database.devices.domain.HealthSensorModel;
import com.evrinex.enviromonitor.database.devices.domain.ImagesModel;
import com.evrinex.enviromonitor.database.devices.domain.LastViewedModel;
import com.evrinex.enviromonitor.database.devices.domain.RetrievedLogModel;
import com.evrinex.enviromonitor.database.devices.domain.SensorModel;
import com.evrinex.enviromonitor.database.devices.domain.WeatherStationModel;
import com.evrinex.enviromonitor.database.devices.domain.WirelessWeatherStationModel;
import com.evrinex.enviromonitor.domain.device.RetrievedLog;
import com.evrinex.enviromonitor.domain.dto.WLNode;
import com.evrinex.enviromonitor.repository.firebase.domain.DeviceInfo;
import com.evrinex.enviromonitor.repository.firebase.domain.HealthSensorInfo;
import com.evrinex.enviromonitor.repository.firebase.domain.Sensor;
import com.evrinex.enviromonitor.repository.firebase.domain.WeatherStationInfo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.GenericTypeIndicator;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Class for management SQLite DB
 *
 * Each write operation in class is made atomic by using SQLiteDatabase::beginTransaction/ endTransaction
 *
 * At the moment DB contains next entities:
 * * device_info :device
 * * unit_settings :device configuration / settings
 * * health_data :device health metrics
 * * attribute :additional attributes
 * * lastViewed :contains timestamp of device last update for sorting purposes
 * * images :device images
 * * sensors :Sensor Info
 * * health_sensors :Health sensors info
 * * weatherstations :Weather stations
 * * wirelessweatherstations :Wireless weather stations
 * * device_new_log :retrieved device logs
 * * device_log :device health logs
 */
public class DatabaseHelper extends AbstractSQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    private static final String DATA_BASE_NAME = "solnero.db";
    private static final int DATA_BASE_VERSION = 18;

    private static volatile DatabaseHelper instance;

    /**
     * Double-checked locking needs the volatile field, so that other threads never see a partly
     * built instance.
     */
    public static DatabaseHelper getInstance() {
        DatabaseHelper localInstance = instance;
        if (localInstance == null) {
            synchronized (DatabaseHelper.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new DatabaseHelper(ThisApplication.get());
                }
            }
        }
        return localInstance;
    }

    private final SQLiteDatabase mDatabase;

    private DatabaseHelper(Context context) {
        super(context, DATA_BASE_NAME, null, DATA_BASE_VERSION);
        // The database is opened eagerly, so onCreate or onUpgrade run the first time getInstance
        // is called.
        this.mDatabase = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase, DeviceInfoModel.buildTable());
        createTable(sqLiteDatabase, LastViewedModel.buildTable());
        createTable(sqLiteDatabase, ConfigurationModel.buildTable());
        createTable(sqLiteDatabase, ImagesModel.buildTable());
        createTable(sqLiteDatabase, HealthModel.buildTable());
        createTable(sqLiteDatabase, HealthSensorModel.buildTable());
        createTable(sqLiteDatabase, SensorModel.buildTable());
        createTable(sqLiteDatabase, WeatherStationModel.buildTable());
        createTable(sqLiteDatabase, WirelessWeatherStationModel.buildTable());

        createTable(sqLiteDatabase, RetrievedLogModel.buildTable());
        createTable(sqLiteDatabase, HealthLogModel.buildTable());
        createTable(sqLiteDatabase, AttributeModel.buildTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The first three steps cover every older version, so upgrading from 12 runs them in
        // ascending order; the last step applies only to version 17. Each of the first three
        // blocks drops and recreates its tables, so their stored rows are lost.
        if (oldVersion < 13) {
            execSQL(sqLiteDatabase, "DROP TABLE attribute");
            createTable(sqLiteDatabase, AttributeModel.buildTable());
            execSQL(sqLiteDatabase, "DROP TABLE sensors");
            createTable(sqLiteDatabase, SensorModel.buildTable());
        }
        if (oldVersion < 14) {
            execSQL(sqLiteDatabase, "DROP TABLE weatherstations");
            createTable(sqLiteDatabase, WeatherStationModel.buildTable());
            execSQL(sqLiteDatabase, "DROP TABLE wirelessweatherstations");
            createTable(sqLiteDatabase, WirelessWeatherStationModel.buildTable());
        }
        if (oldVersion < 17) {
            execSQL(sqLiteDatabase, "DROP TABLE device_info");
            createTable(sqLiteDatabase, DeviceInfoModel.buildTable());
            execSQL(sqLiteDatabase, "DROP TABLE unit_settings");
            createTable(sqLiteDatabase, ConfigurationModel.buildTable());
        }
        // Version 18 only adds a column, so settings rows kept from version 17 survive.
        if (oldVersion == 17) {
            execSQL(sqLiteDatabase, TableBuilder.alterTableAddColumn(
                "unit_settings", "settings_gtx_interval", "INTEGER"));
        }
    }

    /**
     * Method for retrieving gateways list
     *
     * @param searchQuery (filter) sets Gateway name filter
     * @return Gateway list
     */
    public Cursor getGateways(String searchQuery) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM ")
            .append("device_info")
            .append(" AS ")
            .append("original_device")
            .append(SQL_LEFT_JOIN("original_device", "device_unit_settings", "unit_settings", "_id"))
            .append(SQL_LEFT_JOIN("original_device", "device_key", "lastViewed", "device_key"))
            .append(SQL_LEFT_JOIN("original_device", "device_health_data_id", "health_data", "_id"))
            // children with health data (device_health_data_id != -1) which has not reported for more than 2 hours
            .append(" LEFT JOIN\n(SELECT device_info.device_health_data_id AS device_health_flag, device_info.device_gateway_did\n"
                + "FROM device_info\n"
                + "LEFT JOIN health_data ON device_info.device_health_data_id = health_data._id\n"
                + "WHERE  device_info.device_health_data_id != '-1' AND (strftime('%s','now') - health_data.last_reported_date) >  2 * 60 * 60 ) children\n"
                + "ON children.device_gateway_did = original_device.device_key\n");

        // add WHERE expression for avoid any nodes or sensors
        builder.append("WHERE (").append("original_device").append(".").append("device_type").append("='").append("Gateway")
            .append("'").append(" OR ").append("original_device").append(".").append("device_type").append("='").append("IP_Gateway")
            .append("'").append(" OR ").append("original_device").append(".").append("device_type").append("='").append("Quectel_Gateway")
            .append("'").append(" )");

        // filter by gateway name
        String[] args = null;
        if (!TextUtils.isEmpty(searchQuery)) {
            // A prefix match: the query "Off" matches any name starting with "Off". The value is
            // bound as an argument instead of being concatenated.
            builder.append(" AND ").append("settings_name").append(" LIKE ?");
            args = new String[] {searchQuery + "%"};
        }

        // group by and sorting section
        builder.append(" GROUP BY ").append("original_device").append(".").append("device_key").append(" ORDER BY ").append("last_viewed")
            .append(" DESC");

        return mDatabase.rawQuery(builder.toString(), args);
    }

    /**
     * Method for retrieving gateways list by ID
     *
     * @param did -- gateway id
     * @return gateway list
     */
    public Cursor getGatewayTx(String did) {
        // Only the device and its settings are joined, which is enough for reading
        // settings_tx_interval in saveDevice.
        String query = "SELECT * FROM device_info" + SQL_LEFT_JOIN("device_info", "device_unit_settings", "unit_settings", "_id") + // add WHERE expression for avoid any nodes or sensors
            " WHERE (device_type='Gateway' OR device_type='IP_Gateway' OR device_type='Quectel_Gateway' ) AND device_key=?";

        return mDatabase.rawQuery(query, new String[] {String.valueOf(did)});
    }

    /**
     * Method for retrieving nodes list
     *
     * @param gatewayKey Parent Gateway device_key
     * @return Node list
     */
    public Cursor getNodes(String gatewayKey) {
        String query =
            "SELECT * FROM device_info" + SQL_LEFT_JOIN("device_info", "device_unit_settings", "unit_settings", "_id")
                + SQL_LEFT_JOIN("device_info", "device_key", "lastViewed", "device_key")
                + SQL_LEFT_JOIN("device_info", "device_health_data_id", "health_data", "_id")
                + " WHERE (device_type='Node' OR device_type='WeatherStation') AND device_gateway_did=? ORDER BY last_viewed DESC";
        return mDatabase.rawQuery(query, new String[] {String.valueOf(gatewayKey)});
    }

    /**
     * Method for retrieving sensors list of a node
     *
     * @param nodeKey Parent Node device_key
     * @return Sensor list
     */
    public Cursor getSensors(String nodeKey) {
        String query =
            "SELECT * FROM device_info" + SQL_LEFT_JOIN("device_info", "device_unit_settings", "unit_settings", "_id")
                + SQL_LEFT_JOIN("device_info", "device_key", "lastViewed", "device_key")
                + SQL_LEFT_JOIN("device_info", "device_health_data_id", "health_data", "_id")
                + " LEFT JOIN sensors ON device_info.device_config_id = sensors.sensor_key OR device_info.device_sensor_type = sensors.device_sensor_type"
                + SQL_LEFT_JOIN("device_info", "device_key", "attribute", "device_key")
                + " WHERE device_type='Sensor' AND device_node_did=? ORDER BY device_port";

        return mDatabase.rawQuery(query, new String[] {String.valueOf(nodeKey)});
    }

    /**
     * Method for retrieving device information
     *
     * @param key Device device_key
     * @return Device information
     */
    public Cursor getDevice(String key) {
        // add join with Configuration table and lastViewed for sorting
        String query =
            "SELECT * FROM device_info" + SQL_LEFT_JOIN("device_info", "device_unit_settings", "unit_settings", "_id")
                + SQL_LEFT_JOIN("device_info", "device_key", "lastViewed", "device_key")
                + SQL_LEFT_JOIN("device_info", "device_health_data_id", "health_data", "_id")
                + " LEFT JOIN sensors ON device_info.device_config_id = sensors.sensor_key OR device_info.device_sensor_type = sensors.device_sensor_type"
                + ", (SELECT  COUNT(*) AS device_image_count FROM images WHERE image_device_key=?)"
                + SQL_LEFT_JOIN("device_info", "device_key", "attribute", "device_key")
                + " WHERE device_info.device_key=?";
        // The two arguments bind in order: the first to the image count subquery and the second to
        // the outer WHERE. Both are the same key.
        return mDatabase.rawQuery(query, new String[] {String.valueOf(key), String.valueOf(key)});
    }

    /**
     * Method for retrieving wired weather stations
     *
     * @return result cursor
     */
    public Cursor getWeatherStationList() {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT * FROM ").append("weatherstations").append(" ORDER BY ").append("weatherstation_model")
            .append(" ASC");

        return mDatabase.rawQuery(queryBuilder.toString(), null);
    }

    /**
     * Method for retrieving wireless weather stations
     *
     * @return result cursor
     */
    public Cursor getWirelessWeatherStationList() {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT * FROM ").append("wirelessweatherstations").append(" ORDER BY ")
            .append("weatherstation_model").append(" ASC");

        return mDatabase.rawQuery(queryBuilder.toString(), null);
    }

    /**
     * Retrieve weather station DB information by device_key
     *
     * @param deviceKey -- Weather Station device_key
     * @return cursor by Weather Station information
     */
    public Cursor getWeatherStationInfo(String deviceKey) {
        return mDatabase.rawQuery("SELECT * FROM weatherstations WHERE weatherstation_key=? LIMIT 0,1",
            new String[] {String.valueOf(deviceKey)});
    }

    /**
     * Retrieve wireless weather station DB information by device_key
     *
     * @param deviceKey -- Weather Station device_key
     * @return cursor by Weather Station information
     */
    public Cursor getWirelessWeatherStationInfo(String deviceKey) {
        return mDatabase.rawQuery(
            "SELECT * FROM wirelessweatherstations WHERE weatherstation_key=? LIMIT 0,1",
            new String[] {String.valueOf(deviceKey)});
    }

    /**
     * Method for retrieving available sensors list
     *
     * @param type type value for query
     * @param make make value for query
     * @return result cursor
     */
    public Cursor getAvailableSensors(String type, String make) {
        // without type and make the list of sensor types is built, with makes count for each type received by sub-query
        StringBuilder queryBuilder = new StringBuilder();
        String[] args;
        // There are three modes. With a make, it lists the models of that type and make. With only
        // a type, it lists one row per make. With neither, it lists one row per type with its
        // count of distinct makes.
        if (!TextUtils.isEmpty(make)) {
            queryBuilder.append("SELECT * FROM ").append("sensors").append(" WHERE ").append("sensor_type").append("=?")
                .append(" ").append(" AND ").append("sensor_make").append("=?")
                .append(" ORDER BY ").append("sensor_model");
            // String.valueOf turns a null type into the text "null", so a make without a type
            // matches nothing unless a row holds that literal.
            args = new String[] {String.valueOf(type), make};

        } else if (!TextUtils.isEmpty(type)) {
            queryBuilder.append("SELECT * FROM ").append("sensors").append(" WHERE ").append("sensor_type").append("=?")
                .append(" ")
                // one row per make
                .append(" GROUP BY ").append("sensor_make").append(" ORDER BY ").append("sensor_make");
            args = new String[] {type};
        } else {
            queryBuilder.append("SELECT *,").append("( SELECT COUNT(DISTINCT make_items.").append("sensor_make").append(")").append(" FROM ")
                .append("sensors").append(" AS make_items ").append(" WHERE make_items.").append("sensor_type").append("=")
                .append("sensors").append(".").append("sensor_type").append(" GROUP BY make_items.")
                .append("sensor_type").append(") AS ").append("sensor_make_count").append(" FROM ").append("sensors")
                // one row per type
                .append(" GROUP BY ").append("sensor_type").append(" ORDER BY ").append("sensor_type");
            args = null;
        }

        return mDatabase.rawQuery(queryBuilder.toString(), args);
    }

    /**
     * Method for retrieving sensor information
     *
     * @param deviceKey Sensor device_key
     * @return Sensor information
     */
    public Cursor getSensorInfo(String deviceKey) {
        return mDatabase.rawQuery("SELECT * FROM sensors WHERE sensor_key=?", new String[] {String.valueOf(deviceKey)});
    }

    /**
     * Method for items of images paths for device_key
     *
     * @param deviceKey Device device_key
     * @return Device images list
     */
    public Cursor getDeviceImages(String deviceKey) {
        return mDatabase.rawQuery("SELECT * FROM images WHERE image_device_key=?", new String[] {String.valueOf(deviceKey)});
    }

    // ========================================= SAVE ================================================================================================

    /**
     * Save user gateway settings
     *
     * @return SaveState with the saved device
     */
    public SaveState saveDevice(Gateway gateway) {
        mDatabase.beginTransaction();
        try {
            ContentValues userSettings = MapperFactory.GATEWAY_SETTINGS_MAPPER.map(gateway);
            // save user settings
            long userSettingsId = mDatabase.insert("unit_settings", null, userSettings);
            // form gateway value for saving
            ContentValues deviceInfo = MapperFactory.GATEWAY_MAPPER.map(gateway);
            deviceInfo.put("device_unit_settings", userSettingsId);
            mDatabase.insert("device_info", null, deviceInfo);

            // Activation timestamps arrive in seconds while last_viewed holds milliseconds, so
            // 1500000000 s becomes 1500000000000 ms.
            updateLastViewed(gateway.gatewayLID, gateway.sActivationTimestamp * 1000L);
            mDatabase.setTransactionSuccessful();
            return new SaveState(false, getDevice(gateway.gatewayLID));
        } finally {
            mDatabase.endTransaction();
        }
    }

    public SaveState saveDevice(String did, WLNode node) {
        // Node rows are keyed by the device id with an "n" prefix, e.g. did "123" gives "n123".
        // Callers must use the same form when they look up nodes.
        String nodeKey = "n" + did;
        mDatabase.beginTransaction();
        try {
            ContentValues userSettings = MapperFactory.NODE_SETTINGS_MAPPER.map(node);
            // save user settings
            long userSettingsId = mDatabase.insert("unit_settings", null, userSettings);
            // form node value for saving
            ContentValues deviceInfo = MapperFactory.NODE_MAPPER.map(node);
            deviceInfo.put("device_unit_settings", userSettingsId);
            deviceInfo.put("device_key", nodeKey);
            // Unlike the gateway path, replace on conflict lets a repeated node save overwrite the
            // existing device_info row. The earlier unit_settings row is not removed.
            mDatabase.insertWithOnConflict("device_info", null, deviceInfo, SQLiteDatabase.CONFLICT_REPLACE);

            updateLastViewed(nodeKey, node.getActivationTime() * 1000L);
            mDatabase.setTransactionSuccessful();
            return new SaveState(false, getDevice(nodeKey));
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Save user device
     *
     * @param deviceInfo device settings from shadow
     * @param permission device permission, "read" if empty
     * @param key        device key
     * @return SaveState with the saved device
     */
    public SaveState saveDevice(DeviceInfo deviceInfo, String permission, String key) {
        boolean isDeviceSaved = false;

        mDatabase.beginTransaction();
        try {
            // The existence check must run inside the transaction, so that the insert-or-update
            // decision and the writes that follow see the same state.
            ShortInfo shortInfo = getDeviceShortInfo(key);
            isDeviceSaved = shortInfo != null;
            //====================================================================================================
            //================================================ User settings  ===========================================

            ContentValues userSettings = MapperFactory.USER_SETTINGS_MAPPER.map(deviceInfo.getUs());
            long unitSettingsId;
            if (shortInfo == null) {
                unitSettingsId = mDatabase.insert("unit_settings", null, userSettings);
            } else {
                // A node takes its transmit interval from its parent gateway's settings row, so
                // the gateway (key from getG()) must already be stored before its nodes are
                // updated.
                if ("Node".equals(deviceInfo.getT())) {
                    try (Cursor gatewayTxInterval = getGatewayTx(deviceInfo.getG())) {
                        // The result of moveToFirst is not checked, so the read below needs the
                        // gateway row to be present.
                        gatewayTxInterval.moveToFirst();
                        userSettings.put("settings_tx_interval",
                            gatewayTxInterval.getInt(gatewayTxInterval.getColumnIndexOrThrow("settings_tx_interval")));
                    }
                }
                unitSettingsId = shortInfo.getConfigurationId();
                mDatabase.update("unit_settings", userSettings, "_id=?",
                    new String[] {String.valueOf(shortInfo.getConfigurationId())});
            }

            //====================================================================================================
            //================================================ Health  ===========================================
            long healthDataId = -1;
            ContentValues healthData = MapperFactory.HEALTH_MAPPER.map(deviceInfo.getH());
            // Health values are written only for a device that is already stored. A first save
            // always leaves device_health_data_id at -1, and the health row appears on a later
            // save.
            if (healthData != null) {
                // save only if device has information about health fields
                if (shortInfo != null) {
                    // check is exists health_data
                    if (shortInfo.getHealthDataId() == -1) {
                        healthDataId = mDatabase.insert("health_data", null, healthData);
                    } else {
                        healthDataId = shortInfo.getHealthDataId();
                        mDatabase.update("health_data", healthData, "_id=?",
                            new String[] {String.valueOf(shortInfo.getHealthDataId())});
                    }
                }
            }

            //====================================================================================================
            //================================================ Images  ===========================================
            // check if shadows contains information about Images
            if (deviceInfo.getI() != null && !deviceInfo.getI().isEmpty()) {
                // clear old images
                mDatabase.delete("images", "image_device_key=?", new String[] {key});
                // insert all actual images
                for (String imageKey : deviceInfo.getI().keySet()) {
                    ContentValues imageValues = MapperFactory.IMAGE_MAPPER.map(deviceInfo.getI().get(imageKey));
                    imageValues.put("image_key", imageKey);
                    imageValues.put("image_device_key", key);
                    mDatabase.insert("images", null, imageValues);
                }
            } else {
                // remove old images
                mDatabase.delete("images", "image_device_key=?", new String[] {key});
            }

            //====================================================================================================
            //================================================ DEVICE INFO  ===========================================

            ContentValues deviceInfoValues = MapperFactory.DEVICE_INFO_MAPPER.map(deviceInfo);
            deviceInfoValues.put("device_key", key);
            deviceInfoValues.put("device_unit_settings", unitSettingsId);
            // A value of -1 means there is no health_data row. getGateways and deleteDevice rely
            // on this value.
            deviceInfoValues.put("device_health_data_id", healthDataId);
            deviceInfoValues.put("device_permission", TextUtils.isEmpty(permission) ? "read" : permission);
            //====================================================================================================
            //================================================ Attribute  ===========================================

            // save user attribute

            if (deviceInfo.getA() != null) {
                ContentValues attributeValue = new ContentValues();
                attributeValue.put("device_key", key);
                // The height can arrive as Double, Long or String and is always stored as a
                // double. A String that is not a number throws, and the whole transaction is then
                // rolled back.
                if (deviceInfo.getA().getH() instanceof Double) {
                    attributeValue.put("height", (Double) deviceInfo.getA().getH());
                } else if (deviceInfo.getA().getH() instanceof Long) {
                    attributeValue.put("height", (double) (Long) deviceInfo.getA().getH());
                } else if (deviceInfo.getA().getH() instanceof String) {
                    attributeValue.put("height", Double.parseDouble((String) deviceInfo.getA().getH()));
                }

                // The environment is stored as a long whether it arrives as a number or a numeric
                // String. Any other type leaves the column out.
                if (deviceInfo.getA().getE() instanceof Long) {
                    attributeValue.put("environment", (Long) deviceInfo.getA().getE());
                } else if (deviceInfo.getA().getE() instanceof String) {
                    attributeValue.put("environment", Long.parseLong((String) deviceInfo.getA().getE()));
                }

                // The depth is accepted only as Integer or Long. A String or any other type leaves
                // the column out.
                if (deviceInfo.getA().getSmd() instanceof Integer) {
                    attributeValue.put("depth", (Integer) deviceInfo.getA().getSmd());
                } else if (deviceInfo.getA().getSmd() instanceof Long) {
                    attributeValue.put("depth", (Long) deviceInfo.getA().getSmd());
                }
                // Replace on conflict keeps one attribute row per device when the table has a
                // uniqueness constraint on device_key.
                mDatabase.insertWithOnConflict("attribute", null, attributeValue, SQLiteDatabase.CONFLICT_REPLACE);
            }

            //====================================================================================================
            //================================================ FINALIZATION  ===========================================

            if (shortInfo == null) {
                // insert device && Last view time
                mDatabase.insert("device_info", null, deviceInfoValues);

                // device_activation_date is in seconds; a missing value or 0 falls back to the
                // current time, so a new device without an activation date still sorts as just
                // viewed.
                Long date = (Long) deviceInfoValues.get("device_activation_date");
                // The product is in milliseconds to match last_viewed, e.g. 1500000000 s gives
                // 1500000000000 ms.
                updateLastViewed(key, date != null && date != 0 ? date * 1000L : new Date().getTime());
            } else {
                // update device
                mDatabase.update("device_info", deviceInfoValues, "device_key=?", new String[] {key});
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }

        // The device is read back after the transaction has ended, so the cursor reflects the
        // committed rows.
        return new SaveState(isDeviceSaved, getDevice(key));
    }

    /**
     * Removing all devices which are not in the list
     *
     * @param idList list of devices id to keep
     * @return deleted devices number
     */
    public int clearDevices(Set<String> idList) {
        mDatabase.beginTransaction();
        try {

            // If idList is empty every device is removed. The return value is the number of rows
            // deleted; e.g. with 5 stored and 3 kept, 2 are deleted.
            Map<String, Long> allDevices = getDevices();
            for (String deviceId : idList) {
                // remove from all devices list -> records which needs to leave
                allDevices.remove(deviceId);
            }
            if (!allDevices.isEmpty()) {
                for (Long rId : allDevices.values()) {
                    mDatabase.delete("device_info", "_id=?", new String[] {String.valueOf(rId)});
                }
            }
            mDatabase.setTransactionSuccessful();
            return allDevices.size();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Removing device from data base
     *
     * @param deviceKey device local id
     */
    public void deleteDevice(String deviceKey) {
        mDatabase.beginTransaction();
        try {
            ShortInfo shortInfo = getDeviceShortInfo(deviceKey);
            if (shortInfo != null) {
                // The settings and health rows must be deleted before the device row, because
                // their ids are read from that row.
                mDatabase.delete("unit_settings", "_id=?", new String[] {String.valueOf(shortInfo.getConfigurationId())});
                if (shortInfo.getHealthDataId() != -1) {
                    mDatabase.delete("health_data", "_id=?", new String[] {String.valueOf(shortInfo.getHealthDataId())});
                }
            }
            // remove the device and all related devices (nodes, sensors) of the gateway or node
            mDatabase.delete("device_info", "device_key=?", new String[] {deviceKey});
            // This removes direct children, whose gateway or node key equals this key, in the same
            // transaction as the parent.
            mDatabase.delete("device_info", "device_gateway_did=? OR device_node_did=?", new String[] {deviceKey, deviceKey});
            mDatabase.delete("images", "image_device_key=?", new String[] {deviceKey});

            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    public void saveSensors(DataSnapshot snapshot) {
        mDatabase.beginTransaction();
        try {
            // key of each child is a Sensor local id
            GenericTypeIndicator<Sensor.Value> t = new GenericTypeIndicator<Sensor.Value>() {
            };
            for (DataSnapshot sensorSnapshot : snapshot.getChildren()) {
                Sensor.Value sensorVal = sensorSnapshot.getValue(t);
                String sensorKey = sensorSnapshot.getKey();
                // The insert-or-update choice is made per child, so a snapshot may mix new and
                // existing sensors. Sensors missing from the snapshot stay in the table.
                boolean isSensorSaved = isSensorExist(sensorKey);
                ContentValues contentValues = MapperFactory.SENSOR_MAPPER.map(sensorVal);
                contentValues.put("sensor_key", sensorKey);
                if (isSensorSaved) {
                    mDatabase.update("sensors", contentValues, "sensor_key=?", new String[] {sensorKey});
                } else {
                    mDatabase.insert("sensors", null, contentValues);
                }
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Save Weather Station
     *
     * @param deviceKey -- weather station device_key
     * @param model     -- Weather Station model object
     * @return -- save info
     */
    public SaveState saveWeatherStation(String deviceKey, WeatherStationInfo.Value model) {
        boolean weatherStationExist;
        mDatabase.beginTransaction();
        try {
            // The existence check happens inside the transaction. The returned flag tells the
            // caller whether this was an update.
            weatherStationExist = isWeatherStationExist(deviceKey);
            ContentValues contentValues = MapperFactory.WEATHER_STATION_MAPPER.map(model);
            contentValues.put("weatherstation_key", deviceKey);
            if (weatherStationExist) {
                mDatabase.update("weatherstations", contentValues, "weatherstation_key=?", new String[] {deviceKey});
            } else {
                mDatabase.insert("weatherstations", null, contentValues);
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
        return new SaveState(weatherStationExist, null);
    }

    /**
     * Save Wireless Weather Station
     *
     * @param deviceKey -- weather station device_key
     * @param model     -- Weather Station model object
     * @return -- save info
     */
    public SaveState saveWirelessWeatherStation(String deviceKey, WeatherStationInfo.Value model) {
        boolean weatherStationExist;
        mDatabase.beginTransaction();
        try {
            weatherStationExist = isWirelessWeatherStationExist(deviceKey);
            ContentValues contentValues = MapperFactory.WEATHER_STATION_MAPPER.map(model);
            contentValues.put("weatherstation_key", deviceKey);
            if (weatherStationExist) {
                mDatabase.update("wirelessweatherstations", contentValues, "weatherstation_key=?", new String[] {deviceKey});
            } else {
                mDatabase.insert("wirelessweatherstations", null, contentValues);
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
        return new SaveState(weatherStationExist, null);
    }
    // ========================================= SAVE END ================================================================================================

    // ========================================= RETRIEVE LOG ================================================================================================

    /**
     * Save new retrieved log
     *
     * @param deviceKey -- Device device_key
     * @param sdid      -- Device sdid
     * @param userId    -- user id
     * @return all logs, newest first
     */
    public Cursor saveRetrievedLog(String deviceKey, String sdid, long userId) {
        mDatabase.beginTransaction();

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("device_id", deviceKey);
            contentValues.put("sdid", sdid);
            contentValues.put("user_id", userId);
            contentValues.put("date", new Date().getTime());
            contentValues.put("status", RetrievedLog.LogStatus.PENDING.name());
            contentValues.put("send_status", 3);
            mDatabase.insert("device_new_log", null, contentValues);
            mDatabase.setTransactionSuccessful();
            // The returned cursor holds every stored log, not just this device's, with the newest
            // first.
            return mDatabase.query("device_new_log", null, null, null, null, null, "date DESC", null);
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Method for retrieving device's latest log
     *
     * @param deviceKey device's device_key
     * @return latest device log
     */
    public Cursor getDeviceRetrievedLog(String deviceKey, long userId) {
        // userId is a long, so concatenating it can only add digits to the SQL. The device key is
        // still bound as an argument.
        String query = "SELECT * FROM device_new_log WHERE device_id=? AND user_id=" + userId + " ORDER BY date DESC  LIMIT 0,1";
        return mDatabase.rawQuery(query, new String[] {String.valueOf(deviceKey)});
    }

    /**
     * Update Log status
     *
     * @param status new status value
     * @param logId  DB row ID
     * @return updated Item
     */
    public Cursor updateRetrievedLogStatus(long logId, RetrievedLog.LogStatus status) {
        mDatabase.beginTransaction();

        try {

            ContentValues contentValues = new ContentValues();
            contentValues.put("status", status.name());
            mDatabase.update("device_new_log", contentValues, "_id=?", new String[] {String.valueOf(logId)});
            mDatabase.setTransactionSuccessful();

            // The row is queried before endTransaction, while the update is still visible within
            // the transaction.
            return mDatabase.query("device_new_log", null, "_id=?", new String[] {String.valueOf(logId)}, null, null, null, null);
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Update Log Item
     *
     * @param type     value for defining which filed needs to be updated into item
     * @param filePath new value from file path
     * @param logId    DB row ID
     * @return updated cursor Item
     */
    public Cursor updateRetrievedLogFilePath(long logId, RetrievedLog.ReportType type, String filePath) {
        mDatabase.beginTransaction();

        try {
            ContentValues contentValues = new ContentValues();
            // Each report type writes its own file column. A type not listed leaves the values
            // empty.
            switch (type) {
                case REPORT_TYPE_STANDARD_SYSTEM_LOG:
                    contentValues.put("standard_log_file", filePath);
                    break;
                case REPORT_TYPE_CONFIGURATION_DUMP_ASCII_LOG:
                    contentValues.put("configuration_dump_ascii", filePath);
                    break;
                case REPORT_TYPE_CONFIGURATION_DUMP_BINARY_LOG:
                    contentValues.put("configuration_dump_binary", filePath);
                    break;
                case REPORT_TYPE_MODEM_STATUS_LOG:
                    contentValues.put("modem_status", filePath);
                    break;
            }
            mDatabase.update("device_new_log", contentValues, "_id=?", new String[] {String.valueOf(logId)});
            mDatabase.setTransactionSuccessful();
            return mDatabase.query("device_new_log", null, "_id=?", new String[] {String.valueOf(logId)}, null, null, null, null);
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Update Upload status
     *
     * @param status new status value
     * @param logID  DB row ID
     * @return updated Item
     */
    public Cursor updateRetrievedLogUploadStatus(long logID, int status) {
        mDatabase.beginTransaction();

        try {

            ContentValues contentValues = new ContentValues();
            contentValues.put("send_status", status);
            mDatabase.update("device_new_log", contentValues, "_id=?", new String[] {String.valueOf(logID)});
            mDatabase.setTransactionSuccessful();

            return mDatabase.query("device_new_log", null, "_id=?", new String[] {String.valueOf(logID)}, null, null, null, null);
        } finally {
            mDatabase.endTransaction();
        }
    }

    // ========================================= RETRIEVE LOG  END  ================================================================================================

    // ========================================= HEALTH LOG ================================================================================================

    /**
     * insert gateway Health into Health Log
     *
     * @param deviceKey   -- gateway device_key
     * @param healthLine -- Serialised Health JSON object
     * @return health logs of the device, newest first
     */
    public Cursor insertHealthLog(String deviceKey, String healthLine) {
        mDatabase.beginTransaction();

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("device_key", deviceKey);
            contentValues.put("health_data", healthLine);
            contentValues.put("last_viewed", new Date().getTime());
            mDatabase.insert("device_log", null, contentValues);
            mDatabase.setTransactionSuccessful();
            // Unlike getHealthLogs, this returns every log for the device, not just the latest 10.
            return mDatabase.query("device_log", null, "device_key=?", new String[] {deviceKey}, null, null,
                "last_viewed DESC");
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * get health logs for gateway device_key
     *
     * @param deviceKey -- gateway device_key
     * @return updated cursor limited to 10
     */
    public Cursor getHealthLogs(String deviceKey) {
        return mDatabase.rawQuery(
            "SELECT * FROM device_log WHERE device_key=? ORDER BY last_viewed DESC  LIMIT 0,10", new String[] {String.valueOf(deviceKey)});
    }

    // ========================================= HEALTH LOG END ================================================================================================

    // ========================================= HEALTH SENSOR SUPPORT ================================================================================================

    /**
     * Save Health feature supported Devices (Sensors) List to DataBase
     *
     * @param values -- received sensor information object
     */
    public void saveHealthSensors(Map<String, HealthSensorInfo> values) {
        if (values != null) {
            mDatabase.beginTransaction();
            try {
                for (Map.Entry<String, HealthSensorInfo> entry : values.entrySet()) {
                    ContentValues contentValues = MapperFactory.HEALTH_SENSOR_MAPPER.map(entry.getValue());
                    contentValues.put("health_sensor_key", entry.getKey());
                    if (isHealthSensorExist(entry.getKey())) {
                        mDatabase.update("health_sensors", contentValues, "health_sensor_key=?", new String[] {entry.getKey()});
                    } else {
                        mDatabase.insert("health_sensors", null, contentValues);
                    }
                }
                mDatabase.setTransactionSuccessful();
            } finally {
                mDatabase.endTransaction();
            }
        }
    }

    /**
     * Receive Health Sensors info from DB for a hardware platform
     *
     * @param hardwareType -- hardware platform of which we receive health supported devices
     * @return sensor types
     */
    public Cursor getHealthSensor(int hardwareType) {
        // hardwareType is an int, so the concatenation adds only a number. The row with the
        // highest _id wins.
        return mDatabase.rawQuery(
            "SELECT * FROM health_sensors WHERE health_hardware_platform=" + hardwareType
                + " ORDER BY _id DESC LIMIT 0,1", null);
    }
    // ========================================= HEALTH SENSOR SUPPORT END ================================================================================================

    /**
     * Update last viewed time of the device
     *
     * @param deviceKey device local id
     */
    public void updateLastViewed(String deviceKey) {
        // An empty key is ignored rather than creating a lastViewed row with no key.
        if (TextUtils.isEmpty(deviceKey)) {
            return;
        }
        mDatabase.beginTransaction();
        try {
            ContentValues contentValues = MapperFactory.LAST_VIEW_MAPPER.map(deviceKey);
            if (isLastViewedExist(deviceKey)) {
                mDatabase.update("lastViewed", contentValues, "device_key=?", new String[] {deviceKey});
            } else {
                mDatabase.insert("lastViewed", null, contentValues);
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Update by new time  device_key
     *
     * @param deviceKey device local id
     * @param time      new time in milisecond
     */
    private void updateLastViewed(String deviceKey, long time) {
        if (TextUtils.isEmpty(deviceKey)) {
            return;
        }

        ContentValues contentValues = MapperFactory.LAST_VIEW_MAPPER.map(deviceKey);
        contentValues.put("last_viewed", time);
        if (isLastViewedExist(deviceKey)) {
            mDatabase.update("lastViewed", contentValues, "device_key=?", new String[] {deviceKey});
        } else {
            mDatabase.insert("lastViewed", null, contentValues);
        }
    }

    /**
     * delete device image from database
     **/
    public void deleteDeviceImage(String deviceKey, String imageKey) {
        // The image is deleted by image_key alone. deviceKey is only checked for being non-empty.
        if (TextUtils.isEmpty(deviceKey) || TextUtils.isEmpty(imageKey)) {
            return;
        }
        mDatabase.beginTransaction();
        try {
            mDatabase.delete("images", "image_key=?", new String[] {imageKey});
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Removing all devices information from database.
     */
    public void dropTables() {
        // These deletes run without a transaction. The log, attribute and health_sensors tables
        // are left untouched.
        mDatabase.delete("device_info", null, null);
        mDatabase.delete("unit_settings", null, null);
        mDatabase.delete("sensors", null, null);
        mDatabase.delete("weatherstations", null, null);
        mDatabase.delete("wirelessweatherstations", null, null);
        mDatabase.delete("images", null, null);
        mDatabase.delete("lastViewed", null, null);
        mDatabase.delete("health_data", null, null);
    }

    /**
     * Receive all devices (from all types) mapped into Device key -> row id
     *
     * @return Map which contains pair <Did, rowID>
     */
    private Map<String, Long> getDevices() {
        Map<String, Long> devices = new HashMap<>();
        Cursor cursor = mDatabase.query("device_info", new String[] {"_id", "device_key"}, null, null, null, null, null);

        try {
            // Get a cursor positioned to the beginning
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // If the same device_key appears on several rows, only the last row read is kept,
                // so clearDevices deletes only that _id for the key.
                devices.put(cursor.getString(1), cursor.getLong(0));
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }

        return devices;
    }

    /**
     * Receive information about device from table
     *
     * @param deviceKey device local id
     * @return health data and configuration ids of the device, or null if it does not exist
     */
    private ShortInfo getDeviceShortInfo(String deviceKey) {
        // GROUP BY device_key with _id DESC returns at most one row per key. Null means the device
        // is not stored.
        Cursor cursor = mDatabase.query("device_info",
            new String[] {"_id", "device_health_data_id", "device_unit_settings"}, "device_key=?", new String[] {deviceKey},
            "device_key", null, "_id DESC");
        ShortInfo result = null;
        try {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                // The constructor takes the health id first and the configuration id second,
                // matching the column order of the query.
                result = new ShortInfo(cursor.getLong(1), cursor.getLong(2));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private boolean isSensorExist(String sensorKey) {
        Cursor cursor = mDatabase.query("sensors", new String[] {"sensor_key"}, "sensor_key=?", new String[] {sensorKey}, null, null,
            null);
        boolean result = false;
        try {
            // Get a cursor positioned to the beginning
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                result = true;
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private boolean isWeatherStationExist(String deviceKey) {
        Cursor cursor = mDatabase.query("weatherstations", new String[] {"weatherstation_key"}, "weatherstation_key=?",
            new String[] {deviceKey}, null, null, null);
        boolean result = false;
        try {
            // Get a cursor positioned to the beginning
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                result = true;
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private boolean isWirelessWeatherStationExist(String deviceKey) {
        Cursor cursor = mDatabase.query("wirelessweatherstations", new String[] {"weatherstation_key"},
            "weatherstation_key=?", new String[] {deviceKey}, null, null, null);
        boolean result = false;
        try {
            // Get a cursor positioned to the beginning
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                result = true;
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private boolean isHealthSensorExist(String sensorKey) {
        Cursor cursor = mDatabase.query("health_sensors", new String[] {"health_sensor_key"}, "health_sensor_key=?",
            new String[] {sensorKey}, null, null, null);
        boolean result = false;
        try {
            // Get a cursor positioned to the beginning
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                result = true;
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private boolean isLastViewedExist(String deviceKey) {
        Cursor cursor = mDatabase.query("lastViewed", new String[] {"device_key"}, "device_key=?",
            new String[] {deviceKey}, null, null, null);
        boolean result = false;
        try {
            // Get a cursor positioned to the beginning
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                result = true;
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Class for data transmission within especial method
     */
    private static final class ShortInfo {
        private final long healthDataId;
        private final long configurationId;

        ShortInfo(long healthDataId, long configurationId) {
            this.healthDataId = healthDataId;
            this.configurationId = configurationId;
        }

        public long getHealthDataId() {
            return healthDataId;
        }

        public long getConfigurationId() {
            return configurationId;
        }
    }
}
