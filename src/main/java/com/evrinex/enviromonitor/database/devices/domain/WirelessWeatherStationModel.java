/*
 * Builds the wirelessweatherstations table from WeatherStationModel's column names. Rows of both
 * tables then share one column layout and are read the same way; only the table name differs.
 */
package com.evrinex.enviromonitor.database.devices.domain;

import com.evrinex.enviromonitor.database.TableBuilder;

/**
 * Table of wireless weather station info; same columns as the weather station table
 */
public class WirelessWeatherStationModel {

    public static final String TABLE = "wirelessweatherstations";

    public static String buildTable() {
        final TableBuilder builder = new TableBuilder(TABLE);
        builder.addTextColumn(WeatherStationModel.KEY);
        builder.addTextColumn(WeatherStationModel.MODEL);
        builder.addTextColumn(WeatherStationModel.DATATYPE);
        builder.addTextColumn(WeatherStationModel.CFG_SETTINGS);
        builder.addTextColumn(WeatherStationModel.TYPE);
        builder.addTextColumn(WeatherStationModel.MAKE);
        // The only integer column; the other six are text.
        builder.addIntegerColumn(WeatherStationModel.SENSOR_TYPE);

        return builder.buildCreateTableString();
    }
}
