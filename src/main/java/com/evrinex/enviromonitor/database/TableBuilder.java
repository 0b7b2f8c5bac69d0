/*
 * Builds a CREATE TABLE statement: each add call appends a column definition to a buffer in call
 * order, and buildCreateTableString wraps the buffer after a fixed _id column. Names are not
 * checked or quoted, and a duplicate column is only rejected by SQLite when the statement runs.
 * The static alterTableAddColumn makes an upgrade statement without any builder state.
 */
package com.evrinex.enviromonitor.database;

/**
 * Builds CREATE TABLE statements; every table gets an _id INTEGER PRIMARY KEY AUTOINCREMENT
 * column first
 */
public class TableBuilder {

    private final String mTable;
    /**
     * Each entry starts with ", " because it always follows the _id column.
     */
    private final StringBuilder mColumns = new StringBuilder();

    public TableBuilder(String table) {
        mTable = table;
    }

    public void addTextColumn(String name) {
        addColumn(name, "TEXT");
    }

    /**
     * A text column holding at most one row per value, so inserts with CONFLICT_REPLACE overwrite
     * the row of the same value.
     */
    public void addUniqueTextColumn(String name) {
        addColumn(name, "TEXT UNIQUE");
    }

    public void addIntegerColumn(String name) {
        addColumn(name, "INTEGER");
    }

    public void addRealColumn(String name) {
        addColumn(name, "REAL");
    }

    public String buildCreateTableString() {
        // With no columns this gives "CREATE TABLE t (_id INTEGER PRIMARY KEY AUTOINCREMENT)".
        // Adding text column a gives "CREATE TABLE t (_id INTEGER PRIMARY KEY AUTOINCREMENT, a
        // TEXT)". The buffer is never cleared, so repeated calls return the same text.
        return "CREATE TABLE " + mTable + " (_id INTEGER PRIMARY KEY AUTOINCREMENT" + mColumns + ")";
    }

    public static String alterTableAddColumn(String table, String column, String type) {
        // Given ("t", "c", "INTEGER"), this returns "ALTER TABLE t ADD COLUMN c INTEGER".
        return "ALTER TABLE " + table + " ADD COLUMN " + column + " " + type;
    }

    private void addColumn(String name, String type) {
        mColumns.append(", ").append(name).append(' ').append(type);
    }
}
