/*
 * Room queries that let callers work through a user's pending info logs oldest first: read one
 * with find, then remove it by its id.
 */
package com.evrinex.enviromonitor.services;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

/**
 * Access to the cached info logs.
 */
@Dao
public interface InfoLogDao {

    /**
     * The oldest cached log of the user, or null when there is none (a Single built from this
     * call then fails).
     */
    @Query("SELECT * FROM info_log WHERE userId = :userId ORDER BY id LIMIT 1")
    InfoLog find(int userId);

    /**
     * Returns the generated row id.
     */
    @Insert
    long insert(InfoLog infoLog);

    @Query("DELETE FROM info_log WHERE id = :id")
    void delete(long id);
}
