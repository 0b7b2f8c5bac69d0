/*
 * Names the device_new_log table and its columns and builds its CREATE statement, so
 * RetrievedLogMapper can read rows by the same column names. Each row records one log pulled from
 * a device, and its files are stored as text.
 */
package com.evrinex.enviromonitor.database.devices.domain;

import com.evrinex.enviromonitor.database.TableBuilder;
import com.evrinex.enviromonitor.database.domain.AbstractModel;

/**
 * Table of logs retrieved from devices; date is in ms
 */
public class RetrievedLogModel extends AbstractModel {

    public static final String TABLE = "device_new_log";

    public static final String DEVICE_ID = "device_id";
    public static final String SDID = "sdid";
    public static final String USER_ID = "user_id";
    public static final String DATE = "date";
    /**
     * Text holding an enum constant name. RetrievedLogMapper turns it back with valueOf and maps
     * NULL to NONE, so any other stored text throws when the row is read.
     */
    public static final String STATUS = "status";
    public static final String SEND_STATUS = "send_status";
    public static final String STANDARD_LOG_FILE = "standard_log_file";
    public static final String CONFIGURATION_DUMP_ASCII = "configuration_dump_ascii";
    public static final String CONFIGURATION_DUMP_BINARY = "configuration_dump_binary";
    public static final String MODEM_STATUS = "modem_status";

    public static String buildTable() {
        final TableBuilder builder = new TableBuilder(TABLE);
        builder.addTextColumn(DEVICE_ID);
        builder.addTextColumn(SDID);
        builder.addIntegerColumn(USER_ID);
        // Milliseconds, read back with getLong as the log's timestamp.
        builder.addIntegerColumn(DATE);
        builder.addTextColumn(STATUS);
        builder.addIntegerColumn(SEND_STATUS);
        builder.addTextColumn(STANDARD_LOG_FILE);
        builder.addTextColumn(CONFIGURATION_DUMP_ASCII);
        builder.addTextColumn(CONFIGURATION_DUMP_BINARY);
        builder.addTextColumn(MODEM_STATUS);
        return builder.buildCreateTableString();
    }
}
