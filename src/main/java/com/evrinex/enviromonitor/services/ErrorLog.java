/*
 * Room row in the error_log table for one pending error message, read, added and removed through
 * ErrorLogDao.
 */
package com.evrinex.enviromonitor.services;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Error message that could not be sent yet, kept for the user it was logged for; timestamp in ms.
 */
@Entity(tableName = "error_log")
public class ErrorLog {

    /**
     * Left null on a new row so that Room assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public Long id;
    public int userId;
    public String message;
    public long timestamp;

    public ErrorLog(int userId, String message, long timestamp) {
        this.userId = userId;
        this.message = message;
        this.timestamp = timestamp;
    }
}
