/*
 * Names the device table and its columns, and buildTable returns the matching CREATE TABLE
 * statement without running it. The column order in the statement follows the order of the add
 * calls.
 */
package com.evrinex.enviromonitor.database.devices.domain;

import com.evrinex.enviromonitor.database.TableBuilder;
import com.evrinex.enviromonitor.database.domain.AbstractModel;

/**
 * Table of user devices (gateways, nodes, sensors, weather stations); one row per device key
 */
public class DeviceInfoModel extends AbstractModel {

    /**
     * The table and column names are the strings stored in the schema. Queries and mappers that
     * use these constants depend on them matching the created table.
     */
    public static final String TABLE = "device_info";

    public static final String KEY = "device_key";
    public static final String TYPE = "device_type";
    public static final String MESH = "device_mesh";
    public static final String PORT = "device_port";
    public static final String SENSOR_TYPE = "device_sensor_type";
    public static final String SYSTEM_ID = "device_system_id";
    public static final String NOTE = "device_note";
    public static final String GATEWAY_DID = "device_gateway_did";
    public static final String NODE_DID = "device_node_did";
    public static final String ACTIVATION_DATE = "device_activation_date";
    public static final String CONFIG_ID = "device_config_id";
    public static final String UNIT_SETTINGS = "device_unit_settings";
    public static final String HEALTH_DATA_ID = "device_health_data_id";
    public static final String PERMISSION = "device_permission";

    public static String buildTable() {
        final TableBuilder builder = new TableBuilder(TABLE);
        // Only the key column is UNIQUE, so two rows can never share a device key, while every
        // other column accepts duplicates and nulls.
        builder.addUniqueTextColumn(KEY);
        builder.addTextColumn(TYPE);
        builder.addTextColumn(MESH);
        // Ports, sensor types, system ids, the activation date, config ids, unit settings and
        // health-data ids are stored as INTEGER. Type, mesh, note, the two DIDs and permission are
        // stored as TEXT.
        builder.addIntegerColumn(PORT);
        builder.addIntegerColumn(SENSOR_TYPE);
        builder.addIntegerColumn(SYSTEM_ID);
        builder.addTextColumn(NOTE);
        builder.addTextColumn(GATEWAY_DID);
        builder.addTextColumn(NODE_DID);
        builder.addIntegerColumn(ACTIVATION_DATE);
        builder.addIntegerColumn(CONFIG_ID);
        builder.addIntegerColumn(UNIT_SETTINGS);
        builder.addIntegerColumn(HEALTH_DATA_ID);
        builder.addTextColumn(PERMISSION);
        // The statement starts with the _id column that TableBuilder always puts first.
        return builder.buildCreateTableString();
    }
}
