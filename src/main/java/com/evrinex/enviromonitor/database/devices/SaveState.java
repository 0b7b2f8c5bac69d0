/*
 * Pairs an update-or-insert flag with a cursor, both fixed at construction. The class adds no
 * behaviour and passes the cursor on as it was given.
 */
package com.evrinex.enviromonitor.database.devices;

import android.database.Cursor;

/**
 * Result of a save: whether the row existed before, and the saved row read back (may be null)
 */
public class SaveState {

    private final boolean isUpdate;
    /**
     * The same cursor object is returned to every caller; this class never closes it.
     */
    private final Cursor cursor;

    public SaveState(boolean isUpdate, Cursor cursor) {
        this.isUpdate = isUpdate;
        this.cursor = cursor;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public Cursor getCursor() {
        return cursor;
    }
}
