/*
 * Declares the remote calls the app makes for device setup, replacement and deletion, user
 * accounts, permissions and sharing, app version checks and elevation lookups. Every method
 * returns void, so a caller cannot get a result from the call itself; NetworkCallback gives the
 * shape for reporting outcomes, pairing an integer operation id with response data or with a
 * Volley VolleyError.
 */
package com.evrinex.enviromonitor.repository;

import com.android.volley.VolleyError;
import com.evrinex.enviromonitor.api.response.UserPermission;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.dto.WLGateway;
import com.evrinex.enviromonitor.domain.dto.WLNode;
import com.evrinex.enviromonitor.domain.dto.WLSensor;
import com.evrinex.enviromonitor.domain.dto.WLWeatherStation;
import com.evrinex.enviromonitor.repository.dto.UpdateUserInfo;
import com.evrinex.enviromonitor.repository.dto.UpdateUserPassword;

import java.util.List;

public
interface INetwork {

    void getGatewayType(String gatewayId);

    void createNode(WLNode nodeEntityInfo);

    void replaceNode(WLNode nodeEntityInfo, Device device);

    void createSensor(WLSensor sensorEntityInfo);

    void updateNode(String deviceId, WLNode node);

    void updateUserInfo(UpdateUserInfo updateUserInfo);

    void updateUserPassword(UpdateUserPassword userPassword);

    void replaceGateway(WLGateway gatewayEntity, Device device);

    void getFirebaseToken();

    void updateSensorTxId(String sensorId, int txId);

    /**
     * deleteGateway and deleteNode take the device and sensor type codes as long values alongside
     * the string id, while deleteSensor takes the id alone.
     */
    void deleteGateway(String id, long deviceType, long sensorType);

    void deleteNode(String id, long deviceType, long sensorType);

    void deleteSensor(String id);

    void updateSensorNotes(String s, String notes);

    /**
     * timeouts is a boxed Integer, so unlike the primitive parameters elsewhere it can be passed
     * as null.
     */
    void getNetworkStatus(String gatewayId, Integer timeouts, String payloadValue);

    void createWeatherStation(WLWeatherStation pwsTask, boolean isWirelessStation);

    void getAppVersionUpdate(String clientVersion, String type);

    void checkDeviceAvailability(String serialNumber);

    void grantPermissionById(long id, List<UserPermission> permissionList);

    void changePermission(long id, String userId, String permission);

    void findUsersByEmail(String email, int deviceId);

    void updateDepthAttribute(String sensorId, String checked, String inputValue);

    void updateHeightAttributes(String sensorId, String checked, String inputValue);

    void getElevation(double latitude, double longitude);

    void addSharedUser(long deviceId, String userId, String permission);

    void getSharedUsers(long deviceId);

    void acceptOwnership(long id);

    void declineOwnership(long id, String userId);

    void deleteSharedUser(long deviceId, int id);

    void deleteImage(String deviceId, String imageId);

    void meshAntenna(String deviceId, String value);

    void networkConfigured(String device);

    void networkNotConfigured(String device);

    /**
     * Both methods take varargs, so data and args may arrive as empty arrays; the operation id is
     * how a receiver tells which request a reply belongs to.
     */
    interface NetworkCallback {

        void response(int operationId, Object... data);

        void error(int operationId, VolleyError volleyError, Object... args);
    }
}
