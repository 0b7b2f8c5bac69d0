/*
 * Room row in the info_log table for one pending info message, read, added and removed through
 * InfoLogDao.
 */
package com.evrinex.enviromonitor.services;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Info message that could not be sent yet, kept for the user it was logged for; timestamp in ms.
 */
@Entity(tableName = "info_log")
public class InfoLog {

    /**
     * Left null on a new row so that Room assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public Long id;
    public int userId;
    public String message;
    public long timestamp;

    public InfoLog(int userId, String message, long timestamp) {
        this.userId = userId;
        this.message = message;
        this.timestamp = timestamp;
    }
}
