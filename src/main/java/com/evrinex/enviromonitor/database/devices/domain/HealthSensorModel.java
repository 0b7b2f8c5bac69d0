/*
 * Names the health-sensor table and builds its CREATE TABLE statement: a key and settings as TEXT,
 * then data type and hardware platform as INTEGER.
 */
package com.evrinex.enviromonitor.database.devices.domain;

import com.evrinex.enviromonitor.database.TableBuilder;
import com.evrinex.enviromonitor.database.domain.AbstractModel;

/**
 * Table of health supported sensors per hardware platform
 */
public class HealthSensorModel extends AbstractModel {

    public static final String TABLE = "health_sensors";

    public static final String KEY = "health_sensor_key";
    public static final String CFG_SETTINGS = "health_sensor_cfg_settings";
    /**
     * The stored column name is this string exactly, so queries must use the constant rather than
     * retyping the name.
     */
    public static final String DATA_TYPE = "heath_sensor_data_type";
    public static final String HARDWARE_PLATFORM = "health_hardware_platform";

    public static String buildTable() {
        final TableBuilder builder = new TableBuilder(TABLE);
        // Not UNIQUE, so the same sensor key may appear once for each hardware platform, or even
        // repeat.
        builder.addTextColumn(KEY);
        builder.addTextColumn(CFG_SETTINGS);
        builder.addIntegerColumn(DATA_TYPE);
        builder.addIntegerColumn(HARDWARE_PLATFORM);
        // Returns the statement only and opens no database.
        return builder.buildCreateTableString();
    }
}
