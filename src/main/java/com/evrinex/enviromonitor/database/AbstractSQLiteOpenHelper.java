/*
 * Passes its constructor arguments to SQLiteOpenHelper and adds three helpers for subclasses. Two
 * of them run SQL against a given database, and one builds a LEFT JOIN clause as text.
 */
package com.evrinex.enviromonitor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base SQLite helper with small SQL building blocks shared by the app databases
 */
public abstract class AbstractSQLiteOpenHelper extends SQLiteOpenHelper {

    public AbstractSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs the statement as given, for example a string from TableBuilder.buildCreateTableString.
     */
    protected void createTable(SQLiteDatabase db, String createTableSql) {
        db.execSQL(createTableSql);
    }

    /**
     * Like createTable, this hands the text straight to execSQL, which runs exactly one statement
     * with no arguments bound.
     */
    protected void execSQL(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    /**
     * @return " LEFT JOIN rightTable ON leftTable.leftColumn = rightTable.rightColumn"
     */
    protected static String SQL_LEFT_JOIN(String leftTable, String leftColumn, String rightTable, String rightColumn) {
        // Names are joined without quoting, so each must be a plain identifier. SQL_LEFT_JOIN("a",
        // "k", "b", "key") gives " LEFT JOIN b ON a.k = b.key", and the leading space lets it
        // follow a FROM clause directly.
        return " LEFT JOIN " + rightTable + " ON " + leftTable + "." + leftColumn + " = " + rightTable + "." + rightColumn;
    }
}
