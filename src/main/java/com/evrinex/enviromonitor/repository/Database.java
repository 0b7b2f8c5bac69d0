/*
 * Runs each IDatabase operation synchronously against the DatabaseHelper and
 * FirmwareDatabaseHelper singletons. Queries pass their Cursor to deliver, which gives it to the
 * OnDataCallback with a fixed code and closes it once the callback returns, so receivers must read
 * rows during that call. Writes either return nothing or also report through the callback. The
 * direct lookups map a row to an object and close the cursor themselves.
 */
package com.evrinex.enviromonitor.repository;

import android.database.Cursor;

import com.evrinex.enviromonitor.api.response.Gateway;
import com.evrinex.enviromonitor.database.devices.DatabaseHelper;
import com.evrinex.enviromonitor.database.devices.SaveState;
import com.evrinex.enviromonitor.database.firmware.FirmwareDatabaseHelper;
import com.evrinex.enviromonitor.domain.EntityFactory;
import com.evrinex.enviromonitor.domain.device.HealthSensor;
import com.evrinex.enviromonitor.domain.device.RetrievedLog;
import com.evrinex.enviromonitor.domain.dto.WLNode;
import com.evrinex.enviromonitor.domain.firmware.Chunk;
import com.evrinex.enviromonitor.domain.firmware.Platform;
import com.evrinex.enviromonitor.repository.firebase.domain.DeviceInfo;
import com.evrinex.enviromonitor.repository.firebase.domain.FirmwareInfo;
import com.evrinex.enviromonitor.repository.firebase.domain.HealthSensorInfo;
import com.evrinex.enviromonitor.repository.firebase.domain.WeatherStationInfo;
import com.google.firebase.database.DataSnapshot;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * IDatabase over the device database (DatabaseHelper) and the firmware store. Each operation runs
 * on the calling thread and hands its rows to the callback under the operation code.
 */
public class Database implements IDatabase {

    private final OnDataCallback mCallback;

    public Database(OnDataCallback callback) {
        mCallback = callback;
    }

    /**
     * Fetched on every call rather than kept in a field, so each operation uses whatever instance
     * the helper holds at that moment.
     */
    private DatabaseHelper devices() {
        return DatabaseHelper.getInstance();
    }

    private FirmwareDatabaseHelper firmware() {
        return FirmwareDatabaseHelper.getInstance();
    }

    /**
     * Hands the rows to the callback and closes them afterwards.
     */
    private void deliver(int operation, Cursor cursor, Object... data) {
        // The finally closes the cursor even when the callback throws. A null cursor, as from
        // deleteDevice, is passed through and skipped.
        try {
            mCallback.onDataReady(operation, cursor, data);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void deliverSaved(SaveState state) {
        // All three saveDevice forms report under 2001, with data[0] telling whether the row was
        // an update rather than an insert.
        deliver(2001, state.getCursor(), state.isUpdate());
    }

    @Override
    public void saveDevice(DeviceInfo deviceInfo, String permission, String key) {
        deliverSaved(devices().saveDevice(deviceInfo, permission, key));
    }

    @Override
    public void saveDevice(Gateway gateway) {
        deliverSaved(devices().saveDevice(gateway));
    }

    @Override
    public void saveDevice(String did, WLNode node) {
        deliverSaved(devices().saveDevice(did, node));
    }

    @Override
    public void clearDevices(Set<String> keys) {
        // No callback follows, as with the other void methods here that never call deliver, such
        // as saveSensor and dropTables.
        devices().clearDevices(keys);
    }

    @Override
    public void deleteDevice(String key) {
        devices().deleteDevice(key);
        // The delete runs first, so the callback hears of the key only after the row is gone. The
        // cursor is null and data[0] is the key.
        deliver(2003, null, key);
    }

    @Override
    public void getGateways(String searchQuery) {
        deliver(2004, devices().getGateways(searchQuery));
    }

    @Override
    public void getGateway(String key) {
        // getGateway, getNode, getSensor and getWeatherStation all run the same getDevice query.
        // Only the code (2005, 2007, 2009 or 2010) tells the receiver what was asked for.
        deliver(2005, devices().getDevice(key));
    }

    @Override
    public void getNodes(String gatewayKey) {
        deliver(2006, devices().getNodes(gatewayKey));
    }

    @Override
    public void getNode(String key) {
        deliver(2007, devices().getDevice(key));
    }

    @Override
    public void getSensors(String nodeKey) {
        deliver(2008, devices().getSensors(nodeKey));
    }

    @Override
    public void getSensor(String key) {
        deliver(2009, devices().getDevice(key));
    }

    @Override
    public void getWeatherStation(String key) {
        deliver(2010, devices().getDevice(key));
    }

    @Override
    public void getDeviceImages(String key) {
        deliver(2011, devices().getDeviceImages(key));
    }

    @Override
    public void deleteDeviceImage(String deviceKey, String imageKey) {
        devices().deleteDeviceImage(deviceKey, imageKey);
        // data holds the device key and then the image key, so the receiver knows which image row
        // went away.
        deliver(2027, null, deviceKey, imageKey);
    }

    @Override
    public void saveSensor(DataSnapshot snapshot) {
        devices().saveSensors(snapshot);
    }

    @Override
    public void saveWeatherStation(String key, WeatherStationInfo.Value weatherStation) {
        devices().saveWeatherStation(key, weatherStation);
    }

    @Override
    public void saveWirelessWeatherStation(String key, WeatherStationInfo.Value weatherStation) {
        devices().saveWirelessWeatherStation(key, weatherStation);
    }

    @Override
    public void getWeatherStationsList() {
        deliver(2014, devices().getWeatherStationList());
    }

    @Override
    public void getWirelessWeatherStationsList() {
        deliver(2029, devices().getWirelessWeatherStationList());
    }

    @Override
    public void getWeatherStationInfo(String key) {
        deliver(2015, devices().getWeatherStationInfo(key));
    }

    @Override
    public void getWirelessWeatherStationInfo(String key) {
        deliver(2030, devices().getWirelessWeatherStationInfo(key));
    }

    @Override
    public void getAvailableSensors(String type, String make) {
        deliver(2016, devices().getAvailableSensors(type, make));
    }

    @Override
    public void getSensorInfo(String key) {
        deliver(2017, devices().getSensorInfo(key));
    }

    @Override
    public void saveHealthSensors(Map<String, HealthSensorInfo> sensors) {
        devices().saveHealthSensors(sensors);
    }

    @Override
    public HealthSensor getHealthSensor(int hardwarePlatform) {
        try (Cursor cursor = devices().getHealthSensor(hardwarePlatform)) {
            // No row gives null, and with several rows only the first is read.
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from
            // the query.
            if (!cursor.moveToFirst()) {
                return null;
            }
            HealthSensor sensor = new HealthSensor();
            sensor.setKey(cursor.getString(cursor.getColumnIndexOrThrow("health_sensor_key")));
            sensor.setCfgSettings(cursor.getString(cursor.getColumnIndexOrThrow("health_sensor_cfg_settings")));
            sensor.setDataType(cursor.getInt(cursor.getColumnIndexOrThrow("heath_sensor_data_type")));
            sensor.setHardwarePlatform(cursor.getInt(cursor.getColumnIndexOrThrow("health_hardware_platform")));
            return sensor;
        }
    }

    @Override
    public void insertRetrievedLog(String deviceKey, String sDid, long userId) {
        deliver(2018, devices().saveRetrievedLog(deviceKey, sDid, userId));
    }

    @Override
    public void getRetrievedLog(String deviceKey, long userId) {
        deliver(2019, devices().getDeviceRetrievedLog(deviceKey, userId));
    }

    @Override
    public void updateRetrieveLogFilePath(long logId, RetrievedLog.ReportType type, String filePath) {
        // The three retrieved-log updates share code 2020, so the code alone does not tell the
        // receiver which field changed.
        deliver(2020, devices().updateRetrievedLogFilePath(logId, type, filePath));
    }

    @Override
    public void updateRetrieveLogStatus(long logId, RetrievedLog.LogStatus status) {
        deliver(2020, devices().updateRetrievedLogStatus(logId, status));
    }

    @Override
    public void updateRetrieveLogUploadStatus(long logId, int status) {
        deliver(2020, devices().updateRetrievedLogUploadStatus(logId, status));
    }

    @Override
    public void createHealthLog(String deviceKey, String healthData) {
        deliver(2021, devices().insertHealthLog(deviceKey, healthData));
    }

    @Override
    public void getHealthLogs(String deviceKey) {
        deliver(2022, devices().getHealthLogs(deviceKey));
    }

    @Override
    public void updateLastViewed(String key) {
        devices().updateLastViewed(key);
    }

    @Override
    public void dropTables() {
        devices().dropTables();
    }

    @Override
    public void updatePlatforms(String platformName, List<Long> versions) {
        firmware().updatePlatforms(platformName, versions);
    }

    /**
     * Saves a firmware record (its key is the version) and, while its chunks are not all stored,
     * reports its platform for download.
     */
    @Override
    public void updateFirmware(String firmwareKey, FirmwareInfo firmwareInfo) {
        // Throws NumberFormatException when the key is not a decimal number, before anything is
        // written.
        long version = Long.parseLong(firmwareKey);
        firmware().updateFirmware(version, firmwareInfo.getPlatformId(), firmwareInfo.getChunks());
        Cursor cursor = firmware().getPlatformToDownload(version);
        // An empty result is closed here without reaching the callback, so 3002 arrives only when
        // a platform still needs its chunks.
        if (cursor.getCount() > 0) {
            deliver(3002, cursor);
        } else {
            cursor.close();
        }
    }

    @Override
    public void saveFirmwareChunks(Platform platform, List<String> chunks) {
        firmware().saveChunks(platform.getFirmwareVersion(), chunks);
    }

    @Override
    public Platform getPlatformInfo(String platformName, byte hwPlatform) {
        // The hardware platform byte is unsigned.
        try (Cursor cursor = firmware().getPlatform(platformName, hwPlatform & 0xFF)) {
            List<Platform> platforms = EntityFactory.PLATFORM_MAPPER.map(cursor);
            if (!platforms.isEmpty()) {
                // Only the first mapped row is used, so the query's ordering decides which
                // firmware is returned.
                return platforms.get(0);
            }
        }
        // The fallback keeps the requested type and has id -1, so callers test the id rather than
        // null.
        Platform none = new Platform();
        none.setType(platformName);
        none.setPlatformId(-1);
        return none;
    }

    @Override
    public Chunk getChunkById(long firmwareVersion, int chunkId) {
        try (Cursor cursor = firmware().getChunk(firmwareVersion, chunkId)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Chunk chunk = new Chunk();
            // Version and id are copied from the arguments, and only the data is read from the
            // row. A missing chunk gives null.
            chunk.setFirmwareVersion(firmwareVersion);
            chunk.setChunkId(chunkId);
            chunk.setData(cursor.getString(cursor.getColumnIndexOrThrow("chunk_data")));
            return chunk;
        }
    }

    @Override
    public int getPlatformChunksCount(long firmwareVersion) {
        return firmware().getChunksCount(firmwareVersion);
    }
}
