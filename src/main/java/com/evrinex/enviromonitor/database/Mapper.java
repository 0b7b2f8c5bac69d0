/*
 * Declares one conversion from an object to a ContentValues row, so that insert and update code
 * can take any mapped type.
 */
package com.evrinex.enviromonitor.database;

import android.content.ContentValues;

/**
 * Maps an object into the column values of a table row
 */
public interface Mapper<T> {

    ContentValues map(T object);
}
