/*
 * Names the unit_settings table and its columns, and builds its create statement through
 * TableBuilder.
 */
package com.evrinex.enviromonitor.database.devices.domain;

import com.evrinex.enviromonitor.database.TableBuilder;
import com.evrinex.enviromonitor.database.domain.AbstractModel;

/**
 * Table of user settings for devices
 */
public class ConfigurationModel extends AbstractModel {

    /**
     * Each constant below is a column name that the settings mappers use as a ContentValues key,
     * so renaming one changes both the schema and the keys.
     */
    public static final String TABLE = "unit_settings";

    public static final String SITE_TAG = "settings_site_tag";
    public static final String NAME = "settings_name";
    public static final String LATITUDE = "settings_latitude";
    public static final String LONGITUDE = "settings_longitude";
    public static final String HASH = "settings_hash";
    public static final String ELEVATION = "settings_elevation";

    public static final String GTX_INTERVAL = "settings_gtx_interval";
    public static final String TX_INTERVAL = "settings_tx_interval";
    public static final String ANTENNA_TYPE = "antenna_type";
    public static final String TX_ID = "tx_id";
    public static final String STATUS = "status";
    public static final String CID = "cid";

    /**
     * Adds columns in a fixed order: intervals, status and cid as integers, latitude, longitude
     * and elevation as reals, the rest as text. GTX_INTERVAL is added last. The builder's create
     * string is returned.
     */
    public static String buildTable() {
        final TableBuilder builder = new TableBuilder(TABLE);
        builder.addTextColumn(SITE_TAG);
        builder.addTextColumn(NAME);
        builder.addIntegerColumn(TX_INTERVAL);
        builder.addRealColumn(LATITUDE);
        builder.addRealColumn(LONGITUDE);
        builder.addTextColumn(HASH);
        builder.addRealColumn(ELEVATION);
        builder.addTextColumn(ANTENNA_TYPE);
        builder.addTextColumn(TX_ID);
        builder.addIntegerColumn(STATUS);
        builder.addIntegerColumn(CID);
        builder.addIntegerColumn(GTX_INTERVAL);
        return builder.buildCreateTableString();
    }
}
