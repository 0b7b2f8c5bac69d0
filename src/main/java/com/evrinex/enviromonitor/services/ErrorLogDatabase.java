/*
 * Room database with the error_log and info_log tables at schema version 1; Room generates the
 * subclass that implements both DAO getters.
 */
package com.evrinex.enviromonitor.services;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * Local store of the error and info logs that could not be sent yet.
 */
@Database(entities = {ErrorLog.class, InfoLog.class}, version = 1, exportSchema = false)
public abstract class ErrorLogDatabase extends RoomDatabase {

    public abstract ErrorLogDao errorLogDao();

    public abstract InfoLogDao infoLogDao();
}
