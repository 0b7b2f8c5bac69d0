/*
 * Keeps firmware metadata and downloaded chunks in SQLite, reached through one process-wide
 * instance holding a single writable connection. Writers replace a platform's version list, upsert
 * a version's hardware platform and chunk count, and replace a version's chunks, each inside a
 * transaction so that a failure keeps the previous rows. Readers join platforms with firmware on
 * firmware_version, so a version is found only once it is both listed for a platform and described
 * in firmware. getPlatformToDownload, getPlatform and getChunk return open cursors that the caller
 * closes.
 */
package com.evrinex.enviromonitor.database.firmware;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.database.AbstractSQLiteOpenHelper;
import com.evrinex.enviromonitor.database.TableBuilder;

import java.util.List;

/**
 * Local store of device firmware, filled from Firebase and the firmware download:
 * * platforms :firmware versions listed for each platform name ("gateway", "node")
 * * firmware :hardware platform and number of chunks of each firmware version
 * * chunks :downloaded chunks of each firmware version, numbered from 1
 */
public class FirmwareDatabaseHelper extends AbstractSQLiteOpenHelper {

    private static final String DATA_BASE_NAME = "firmware.db";
    private static final int DATA_BASE_VERSION = 1;

    /**
     * volatile, so a thread that sees a non-null reference also sees a fully constructed helper
     * under the double-checked locking in getInstance.
     */
    private static volatile FirmwareDatabaseHelper instance;

    public static FirmwareDatabaseHelper getInstance() {
        // Reading the field once into a local keeps the common path to one volatile read. The
        // second check inside the lock stops two threads that both saw null from building two
        // helpers.
        FirmwareDatabaseHelper localInstance = instance;
        if (localInstance == null) {
            synchronized (FirmwareDatabaseHelper.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new FirmwareDatabaseHelper(ThisApplication.get());
                }
            }
        }
        return localInstance;
    }

    private final SQLiteDatabase mDatabase;

    private FirmwareDatabaseHelper(Context context) {
        super(context, DATA_BASE_NAME, null, DATA_BASE_VERSION);
        // Opening the writable database here runs onCreate on first use, so the tables exist
        // before any public method runs; every method then shares this connection.
        this.mDatabase = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        TableBuilder platforms = new TableBuilder("platforms");
        platforms.addTextColumn("platform_name");
        platforms.addIntegerColumn("firmware_version");
        createTable(sqLiteDatabase, platforms.buildCreateTableString());

        TableBuilder firmware = new TableBuilder("firmware");
        firmware.addIntegerColumn("firmware_version");
        firmware.addIntegerColumn("hw_platform");
        firmware.addIntegerColumn("chunks");
        createTable(sqLiteDatabase, firmware.buildCreateTableString());

        // One row per chunk. The number of rows for a version is what getPlatformToDownload and
        // getChunksCount compare against firmware.chunks.
        TableBuilder chunks = new TableBuilder("chunks");
        chunks.addIntegerColumn("firmware_version");
        chunks.addIntegerColumn("chunk_id");
        chunks.addTextColumn("chunk_data");
        createTable(sqLiteDatabase, chunks.buildCreateTableString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the firmware versions listed for a platform name; empty slots are skipped.
     */
    public void updatePlatforms(String platformName, List<Long> versions) {
        mDatabase.beginTransaction();
        try {
            // Delete-then-insert within one transaction. If an insert throws, endTransaction
            // without setTransactionSuccessful rolls back and the old list stays. An empty list
            // leaves the platform with no versions.
            mDatabase.delete("platforms", "platform_name=?", new String[] {platformName});
            for (Long version : versions) {
                if (version == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("platform_name", platformName);
                values.put("firmware_version", version);
                mDatabase.insert("platforms", null, values);
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Saves the hardware platform and chunk count of a firmware version.
     */
    public void updateFirmware(long version, long hwPlatform, long chunks) {
        mDatabase.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("firmware_version", version);
            values.put("hw_platform", hwPlatform);
            values.put("chunks", chunks);
            // update returns the number of rows changed. A result of 0 means the version is new,
            // so it is inserted; this keeps one row per version as long as every write comes
            // through here.
            if (mDatabase.update("firmware", values, "firmware_version=?", new String[] {String.valueOf(version)}) == 0) {
                mDatabase.insert("firmware", null, values);
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * The platform of a firmware version, if its chunks are not all stored yet.
     *
     * @return cursor of platform_name, hw_platform, firmware_version, chunks; empty when the
     * version is unknown, not listed for a platform or fully downloaded
     */
    public Cursor getPlatformToDownload(long version) {
        // The subquery counts stored chunks of the same version. For example, chunks 10 with 7
        // stored returns a row, while 10 stored returns none. LIMIT 0,1 keeps only the first row
        // when a version is listed under several platform names.
        return mDatabase.rawQuery(
            "SELECT platforms.platform_name, firmware.hw_platform, firmware.firmware_version, firmware.chunks FROM firmware"
                + " INNER JOIN platforms ON firmware.firmware_version = platforms.firmware_version"
                + " WHERE firmware.firmware_version=?"
                + " AND firmware.chunks > (SELECT COUNT(*) FROM chunks WHERE chunks.firmware_version=?) LIMIT 0,1",
            new String[] {String.valueOf(version), String.valueOf(version)});
    }

    /**
     * The newest firmware stored for a platform name and hardware platform.
     *
     * @return cursor of platform_name, hw_platform, firmware_version, chunks; empty when none
     */
    public Cursor getPlatform(String platformName, int hwPlatform) {
        // Sorting by version descending and taking the first row picks the newest: versions 3 and
        // 5 for the same name and hw platform return 5. Stored chunks are not counted, so the
        // version returned may be only partly downloaded.
        return mDatabase.rawQuery(
            "SELECT platforms.platform_name, firmware.hw_platform, firmware.firmware_version, firmware.chunks FROM platforms"
                + " INNER JOIN firmware ON platforms.firmware_version = firmware.firmware_version"
                + " WHERE platforms.platform_name=? AND firmware.hw_platform=? ORDER BY firmware.firmware_version DESC LIMIT 0,1",
            new String[] {platformName, String.valueOf(hwPlatform)});
    }

    /**
     * Replaces the stored chunks of a firmware version; the first chunk gets id 1.
     */
    public void saveChunks(long version, List<String> chunks) {
        mDatabase.beginTransaction();
        try {
            // Clearing first means a shorter list leaves no stale higher ids behind, and a
            // rollback keeps the old set if an insert fails.
            mDatabase.delete("chunks", "firmware_version=?", new String[] {String.valueOf(version)});
            for (int index = 0; index < chunks.size(); index++) {
                ContentValues values = new ContentValues();
                values.put("firmware_version", version);
                // With 1-based ids, the highest id equals the number of chunks stored; list index
                // 2 is stored as id 3.
                values.put("chunk_id", index + 1);
                values.put("chunk_data", chunks.get(index));
                mDatabase.insert("chunks", null, values);
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * @return cursor of the chunk's firmware_version, chunk_id and chunk_data; empty when not stored
     */
    public Cursor getChunk(long version, int chunkId) {
        return mDatabase.query("chunks", new String[] {"firmware_version", "chunk_id", "chunk_data"},
            "firmware_version=? AND chunk_id=?", new String[] {String.valueOf(version), String.valueOf(chunkId)},
            null, null, null);
    }

    /**
     * Returns 0 when nothing is stored. COUNT(*) always yields exactly one row, so moveToFirst
     * always lands on it, and try-with-resources closes the cursor.
     */
    public int getChunksCount(long version) {
        try (Cursor cursor = mDatabase.rawQuery("SELECT COUNT(*) FROM chunks WHERE firmware_version=?",
            new String[] {String.valueOf(version)})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
