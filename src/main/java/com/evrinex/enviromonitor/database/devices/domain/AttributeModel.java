/*
 * Names the attribute table and its columns. buildTable turns them into a CREATE TABLE statement
 * and runs nothing itself.
 */
package com.evrinex.enviromonitor.database.devices.domain;

import com.evrinex.enviromonitor.database.TableBuilder;
import com.evrinex.enviromonitor.database.domain.AbstractModel;

/**
 * Table of additional sensor attributes; one row per device key
 */
public class AttributeModel extends AbstractModel {

    /**
     * These strings are the real table and column names, so renaming one changes the schema that
     * any query using it expects.
     */
    public static final String TABLE = "attribute";

    public static final String KEY = "device_key";
    public static final String HEIGHT = "height";
    public static final String ENVIRONMENT = "environment";
    public static final String DEPTH = "depth";

    public static String buildTable() {
        final TableBuilder builder = new TableBuilder(TABLE);
        // The unique key column lets the table hold only one attribute row per device key.
        builder.addUniqueTextColumn(KEY);
        builder.addRealColumn(HEIGHT);
        builder.addIntegerColumn(ENVIRONMENT);
        builder.addIntegerColumn(DEPTH);
        // Produces "_id, device_key TEXT UNIQUE, height REAL, environment INTEGER, depth INTEGER"
        // inside CREATE TABLE attribute.
        return builder.buildCreateTableString();
    }
}
