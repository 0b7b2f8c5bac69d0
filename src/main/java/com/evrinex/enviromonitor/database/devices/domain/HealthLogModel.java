/*
 * Names the health log table and builds its CREATE TABLE statement: key, health data text and
 * last-viewed integer after _id.
 */
package com.evrinex.enviromonitor.database.devices.domain;

import com.evrinex.enviromonitor.database.TableBuilder;
import com.evrinex.enviromonitor.database.domain.AbstractModel;

/**
 * Table of device health logs (serialised health JSON); last_viewed is in ms
 */
public class HealthLogModel extends AbstractModel {

    /**
     * The table's name is device_log, not the class name, and this string is what queries must
     * use.
     */
    public static final String TABLE = "device_log";

    public static final String KEY = "device_key";
    public static final String HEALTH_DATA = "health_data";
    public static final String LAST_VIEWED = "last_viewed";

    /**
     * Returns only the statement; nothing is executed here.
     */
    public static String buildTable() {
        final TableBuilder builder = new TableBuilder(TABLE);
        // A plain text key with no UNIQUE constraint, so one device can have many log rows.
        builder.addTextColumn(KEY);
        builder.addTextColumn(HEALTH_DATA);
        builder.addIntegerColumn(LAST_VIEWED);
        return builder.buildCreateTableString();
    }
}
