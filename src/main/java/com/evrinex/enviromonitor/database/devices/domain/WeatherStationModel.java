/*
 * Names the weatherstations table and its columns, and builds its create statement through
 * TableBuilder.
 */
package com.evrinex.enviromonitor.database.devices.domain;

import com.evrinex.enviromonitor.database.TableBuilder;

/**
 * Table of weather station info
 */
public class WeatherStationModel {

    public static final String TABLE = "weatherstations";

    public static final String KEY = "weatherstation_key";
    public static final String MODEL = "weatherstation_model";
    public static final String DATATYPE = "weatherstation_datatype";
    public static final String CFG_SETTINGS = "weatherstation_cfg_settings";
    public static final String TYPE = "weatherstation_type";
    public static final String MAKE = "weatherstation_make";
    /**
     * This column name is sensor_type, with no weatherstation_ prefix.
     */
    public static final String SENSOR_TYPE = "sensor_type";

    /**
     * Adds KEY and the five detail columns as text and SENSOR_TYPE as integer, then returns the
     * builder's create string.
     */
    public static String buildTable() {
        final TableBuilder builder = new TableBuilder(TABLE);
        builder.addTextColumn(KEY);
        builder.addTextColumn(MODEL);
        builder.addTextColumn(DATATYPE);
        builder.addTextColumn(CFG_SETTINGS);
        builder.addTextColumn(TYPE);
        builder.addTextColumn(MAKE);
        builder.addIntegerColumn(SENSOR_TYPE);

        return builder.buildCreateTableString();
    }
}
