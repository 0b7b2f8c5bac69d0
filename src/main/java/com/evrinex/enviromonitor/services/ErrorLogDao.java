/*
 * Room queries that let callers work through a user's pending error logs oldest first: read one
 * with find, then remove it by its id.
 */
package com.evrinex.enviromonitor.services;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

/**
 * Access to the cached error logs.
 */
@Dao
public interface ErrorLogDao {

    /**
     * The oldest cached log of the user, or null when there is none (a Single built from this
     * call then fails).
     */
    @Query("SELECT * FROM error_log WHERE userId = :userId ORDER BY id LIMIT 1")
    ErrorLog find(int userId);

    /**
     * Returns the generated row id.
     */
    @Insert
    long insert(ErrorLog errorLog);

    @Query("DELETE FROM error_log WHERE id = :id")
    void delete(long id);
}
