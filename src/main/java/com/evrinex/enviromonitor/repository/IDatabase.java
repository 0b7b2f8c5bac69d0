/*
 * Contract for the repository's local store, implemented by Database. Save methods write device,
 * sensor, log and firmware rows. Get methods answer later through OnDataCallback under an
 * operation code, while four lookups return their value directly. One callback receives every
 * result, so receivers switch on the code to route the Cursor and the extra values.
 */
package com.evrinex.enviromonitor.repository;

import android.database.Cursor;

import com.evrinex.enviromonitor.api.response.Gateway;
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
 * Local data store of the repository. Results of the queued operations come back through
 * {@link OnDataCallback}, on the calling thread, keyed by the operation code; the few lookups the
 * screens make directly return their result.
 */
public interface IDatabase {

    /**
     * One listener serves every operation. An implementation switches on operation and casts each
     * data item to the type that operation sends, such as the Boolean of 2001 in Database.
     */
    interface OnDataCallback {

        /**
         * @param operation operation code (2000 series for devices and logs, 3002 for a firmware
         *                  to download)
         * @param cursor    result rows, or null; closed once this returns
         * @param data      extra values of the operation
         */
        void onDataReady(int operation, Cursor cursor, Object... data);
    }

    void saveDevice(DeviceInfo deviceInfo, String permission, String key);

    void saveDevice(Gateway gateway);

    void saveDevice(String did, WLNode node);

    /**
     * Sends no callback in Database, so callers get no confirmation that the keys were cleared.
     */
    void clearDevices(Set<String> keys);

    void deleteDevice(String key);

    void getGateways(String searchQuery);

    void getGateway(String key);

    void getNodes(String gatewayKey);

    void getNode(String key);

    void getSensors(String nodeKey);

    void getSensor(String key);

    void getWeatherStation(String key);

    void getDeviceImages(String key);

    void deleteDeviceImage(String deviceKey, String imageKey);

    void saveSensor(DataSnapshot snapshot);

    void saveWeatherStation(String key, WeatherStationInfo.Value weatherStation);

    void saveWirelessWeatherStation(String key, WeatherStationInfo.Value weatherStation);

    void getWeatherStationsList();

    void getWirelessWeatherStationsList();

    void getWeatherStationInfo(String key);

    void getWirelessWeatherStationInfo(String key);

    void getAvailableSensors(String type, String make);

    void getSensorInfo(String key);

    void saveHealthSensors(Map<String, HealthSensorInfo> sensors);

    /**
     * Returns null when no health sensor row matches the hardware platform.
     */
    HealthSensor getHealthSensor(int hardwarePlatform);

    void insertRetrievedLog(String deviceKey, String sDid, long userId);

    void getRetrievedLog(String deviceKey, long userId);

    void updateRetrieveLogFilePath(long logId, RetrievedLog.ReportType type, String filePath);

    void updateRetrieveLogStatus(long logId, RetrievedLog.LogStatus status);

    void updateRetrieveLogUploadStatus(long logId, int status);

    void createHealthLog(String deviceKey, String healthData);

    void getHealthLogs(String deviceKey);

    void updateLastViewed(String key);

    /**
     * Database calls only the device helper here; the firmware store is not touched.
     */
    void dropTables();

    void updatePlatforms(String platformName, List<Long> versions);

    /**
     * firmwareKey must be a decimal version number, since Database parses it with Long.parseLong.
     */
    void updateFirmware(String firmwareKey, FirmwareInfo firmwareInfo);

    void saveFirmwareChunks(Platform platform, List<String> chunks);

    /**
     * @return the newest firmware of the platform, or a Platform with id -1 when none is stored
     */
    Platform getPlatformInfo(String platformName, byte hwPlatform);

    /**
     * @return the stored chunk, or null
     */
    Chunk getChunkById(long firmwareVersion, int chunkId);

    /**
     * Number of stored chunks for the version, read straight from the firmware store.
     */
    int getPlatformChunksCount(long firmwareVersion);
}
