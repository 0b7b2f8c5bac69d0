/*
 * Defines the data contract the rest of the app uses for users, gateways, nodes, sensors, weather
 * stations, images, logs and sharing. Reads are returned as RxJava Observables, mostly keyed by
 * string ids, while writes such as saveGateway, deleteImage or insertHealthLog return void.
 * RepositoryCallback, streamed by getCallback, pairs an integer operation id with either a result
 * object or an exception. getDatabase and getNetwork expose the IDatabase and INetwork back ends
 * directly.
 */
package com.evrinex.enviromonitor.repository;

import com.evrinex.enviromonitor.api.response.Gateway;
import com.evrinex.enviromonitor.api.response.SharedUser;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.device.HealthLog;
import com.evrinex.enviromonitor.domain.device.Image;
import com.evrinex.enviromonitor.domain.device.RetrievedLog;
import com.evrinex.enviromonitor.domain.device.SensorInfo;
import com.evrinex.enviromonitor.domain.device.WeatherStation;
import com.evrinex.enviromonitor.domain.user.User;
import com.evrinex.enviromonitor.repository.dto.UpdateRetrieveLog;
import com.evrinex.enviromonitor.repository.dto.UpdateUserInfo;
import com.evrinex.enviromonitor.repository.dto.UpdateUserPassword;
import com.evrinex.enviromonitor.ui.fragments.dashboard.UrgentMessage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * DataRepository acts as a facade over the app's data sources
 * (database and network).
 */
public
interface DataRepository {

    void release();

    void saveGateway(Gateway gatewayInJSON);

    /**
     * Retrieve the current user's data.
     */
    Observable<User> getUser();

    void updateUserData(UpdateUserInfo updateUserInfo);

    void updateUserPassword(UpdateUserPassword userPassword);

    Observable<List<Device>> getGatewayList(String searchQuery);

    Observable<Device> getGateway(String gatewayId);

    Observable<List<Device>> getNodeList(String gatewayId);

    Observable<Device> getNode(String nodeId);

    Observable<List<Device>> getSensorList(String nodeId);

    Observable<Device> getSensor(String sensorId);

    Observable<Device> getWeatherStation(String weatherStationId);

    Observable<List<WeatherStation>> getWirelessWeatherStations();

    Observable<List<WeatherStation>> getWeatherStations();

    Observable<WeatherStation> getWeatherStationInfo(String weatherStationId);

    Observable<WeatherStation> getWirelessWeatherStationInfo(String weatherStationId);

    /**
     * Looks up the latest retrieved log of the device (by its key) for the given user.
     */
    Observable<RetrievedLog> getRetrievedLog(String deviceKey, long userId);

    Observable<Device.DeviceType> deletionCallback();

    IDatabase getDatabase();

    Observable<List<SensorInfo>> getAvailableSensors(String type, String make);

    Observable<SensorInfo> getSensorInfo(String sensorId);

    Observable<String> deleteDevice(String id);

    INetwork getNetwork();

    Observable<List<Image>> getDeviceImages(String deviceID);

    void deleteImage(String deviceId, String imageId);

    Observable<List<HealthLog>> getHealthLogs(String remoteId);

    void updateLastViewed(String sensorId);

    Observable<UrgentMessage> observeUrgentMessage();

    Observable<ArrayList<SharedUser>> findUsersByEmail(String email, int deviceId);

    Observable<List<SharedUser>> getSharedUsers(long deviceId);

    Observable<RepositoryCallback> getCallback();

    void insertHealthLog(String remoteDeviceId, String json);

    void updateRetrievedLog(UpdateRetrieveLog logInfo);

    /**
     * Creates a pending retrieved-log record for the device (its key and DID) and the user who
     * asked for it.
     */
    void insertRetrieveLog(String deviceKey, String deviceDid, long userId);

    /**
     * Immutable result of one repository operation: each private constructor sets one of data or e
     * and leaves the other null, and the two static builders are the only way to create an
     * instance.
     */
    final class RepositoryCallback {

        final int operationId;
        final Exception e;
        final Object data;

        /**
         * The data parameter is typed Object, so this call binds to the Object constructor; an
         * Exception passed here is stored as data and hasError stays false.
         */
        public static RepositoryCallback buildAsOk(int operationId, Object data) {
            return new RepositoryCallback(operationId, data);
        }

        /**
         * Binds to the Exception constructor because e is statically an Exception; passing null
         * yields a callback whose hasError is false and whose data is null, the same as
         * buildAsOk(id, null).
         */
        public static RepositoryCallback buildAsError(int operationId, Exception e) {
            return new RepositoryCallback(operationId, e);
        }

        private RepositoryCallback(int operationId, Exception e) {
            this.operationId = operationId;
            this.e = e;
            this.data = null;
        }

        private RepositoryCallback(int operationId, Object data) {
            this.operationId = operationId;
            this.data = data;
            this.e = null;
        }

        /**
         * Checks only e, so a success with null data still counts as no error.
         */
        public boolean hasError() {
            return e != null;
        }

        public int getOperationId() {
            return operationId;
        }

        public Object getData() {
            return data;
        }

        public Exception getE() {
            return e;
        }
    }
}
