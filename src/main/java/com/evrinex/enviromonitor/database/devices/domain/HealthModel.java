/*
 * Names the health metrics table and builds its CREATE TABLE statement. Every metric column is
 * INTEGER, and there is no device key column, so rows are told apart only by the _id that
 * TableBuilder adds.
 */
package com.evrinex.enviromonitor.database.devices.domain;

import com.evrinex.enviromonitor.database.TableBuilder;
import com.evrinex.enviromonitor.database.domain.AbstractModel;

/**
 * Table of device health metrics; last_reported_date is in seconds
 */
public class HealthModel extends AbstractModel {

    public static final String TABLE = "health_data";

    /**
     * These strings are the stored column names and must be used exactly as written, spelling
     * included.
     */
    public static final String LAST_REPORTED_DATE = "last_reported_date";
    public static final String RSSI = "mesh_network_rssi";
    public static final String CELL_STRENGTH = "cell_strength";
    public static final String ETX = "network_etx";
    public static final String RADIO_RANK = "radio_rank";
    public static final String POWER = "pawer";

    public static String buildTable() {
        final TableBuilder builder = new TableBuilder(TABLE);
        // The columns appear in the statement in this order, after _id.
        builder.addIntegerColumn(LAST_REPORTED_DATE);
        builder.addIntegerColumn(RSSI);
        builder.addIntegerColumn(CELL_STRENGTH);
        builder.addIntegerColumn(ETX);
        builder.addIntegerColumn(RADIO_RANK);
        builder.addIntegerColumn(POWER);
        // Returns the statement text only; running it is up to the caller.
        return builder.buildCreateTableString();
    }
}
