/*
 * Declares the lastViewed table, which keeps one millisecond timestamp per device key, and builds
 * its CREATE statement through TableBuilder.
 */
package com.evrinex.enviromonitor.database.devices.domain;

import com.evrinex.enviromonitor.database.TableBuilder;
import com.evrinex.enviromonitor.database.domain.AbstractModel;

/**
 * Table of device last viewed times (ms), used for sorting
 */
public class LastViewedModel extends AbstractModel {

    public static final String TABLE = "lastViewed";

    public static final String KEY = "device_key";
    public static final String LAST_VIEWED = "last_viewed";

    public static String buildTable() {
        final TableBuilder builder = new TableBuilder(TABLE);
        builder.addTextColumn(KEY);
        // Integer column holding milliseconds; DeviceMapper in EntityFactory reads a column of
        // this name back with getLong as the device's last viewed time.
        builder.addIntegerColumn(LAST_VIEWED);
        return builder.buildCreateTableString();
    }
}
