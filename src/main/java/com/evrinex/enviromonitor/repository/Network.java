/*
 * Turns each repository request into a RequestHelper call with two lambdas that forward the reply
 * or the error to the single NetworkCallback. Every method tags both outcomes with the same fixed
 * operation code, which is how the receiver pairs a reply with its request. Some methods also
 * append the values they were called with. Replies arrive on whatever thread RequestHelper runs
 * its lambdas on.
 */
package com.evrinex.enviromonitor.repository;

import com.evrinex.commonble.bluetooth.module.ContextAccessor;
import com.evrinex.enviromonitor.api.request.RequestHelper;
import com.evrinex.enviromonitor.api.response.UserPermission;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.dto.WLGateway;
import com.evrinex.enviromonitor.domain.dto.WLNode;
import com.evrinex.enviromonitor.domain.dto.WLSensor;
import com.evrinex.enviromonitor.domain.dto.WLWeatherStation;
import com.evrinex.enviromonitor.repository.dto.UpdateUserInfo;
import com.evrinex.enviromonitor.repository.dto.UpdateUserPassword;
import com.evrinex.login.preferences.LoginPreferences;

import java.util.List;

/**
 * Sends each request through RequestHelper and answers on the callback with the request's
 * operation code: the reply body is data[0], any request values follow it.
 */
class Network implements INetwork {

    private final NetworkCallback mCallback;
    /**
     * Taken once when the object is built, so every request from this instance goes through the
     * same helper.
     */
    private final RequestHelper mRequestHelper = RequestHelper.getInstance();

    Network(NetworkCallback callback) {
        mCallback = callback;
    }

    @Override
    public void getGatewayType(String gatewayId) {
        mRequestHelper.getGatewayType(gatewayId,
                response -> mCallback.response(1035, response),
                error -> mCallback.error(1035, error));
    }

    /**
     * The reply is the new node's id; the node travels along so it can be stored under it.
     */
    @Override
    public void createNode(WLNode nodeEntityInfo) {
        // data[0] is the reply and data[1] is the same WLNode object passed in. Most other methods
        // send only the reply.
        mRequestHelper.createNode(nodeEntityInfo,
                response -> mCallback.response(1015, response, nodeEntityInfo),
                error -> mCallback.error(1015, error));
    }

    @Override
    public void replaceNode(WLNode nodeEntityInfo, Device device) {
        mRequestHelper.replaceNode(nodeEntityInfo, device,
                response -> mCallback.response(1025, response),
                error -> mCallback.error(1025, error));
    }

    @Override
    public void createSensor(WLSensor sensorEntityInfo) {
        mRequestHelper.createSensor(sensorEntityInfo,
                response -> mCallback.response(1020, response),
                error -> mCallback.error(1020, error));
    }

    @Override
    public void updateNode(String deviceId, WLNode node) {
        mRequestHelper.updateNode(deviceId, node,
                response -> mCallback.response(1016, response),
                error -> mCallback.error(1016, error));
    }

    @Override
    public void updateUserInfo(UpdateUserInfo updateUserInfo) {
        // The four user fields are read from the UpdateUserInfo and sent as separate arguments, so
        // all four go out together.
        mRequestHelper.changeUserName(updateUserInfo.getFirstName(), updateUserInfo.getLastName(),
                updateUserInfo.getEmail(), updateUserInfo.getImageUrl(),
                response -> mCallback.response(1002, response),
                error -> mCallback.error(1002, error));
    }

    @Override
    public void updateUserPassword(UpdateUserPassword userPassword) {
        mRequestHelper.changeUserPassword(userPassword.getPassword(), userPassword.getConfirmPassword(),
                response -> {
                    // later requests authenticate with the new password
                    LoginPreferences.INSTANCE.setPassword(ContextAccessor.getContext(), userPassword.getPassword());
                    // The password is stored before the callback runs, so code reacting to 1004
                    // already sees the new value in LoginPreferences. On error nothing is stored.
                    mCallback.response(1004, response);
                },
                error -> mCallback.error(1004, error));
    }

    @Override
    public void replaceGateway(WLGateway gatewayEntity, Device device) {
        // Like replaceNode, sends the new entity together with a Device. Codes 1024 and 1025 keep
        // the two apart.
        mRequestHelper.replaceGateway(gatewayEntity, device,
                response -> mCallback.response(1024, response),
                error -> mCallback.error(1024, error));
    }

    @Override
    public void getFirebaseToken() {
        mRequestHelper.getFirebase3Token(
                response -> mCallback.response(1001, response),
                error -> mCallback.error(1001, error));
    }

    @Override
    public void updateSensorTxId(String sensorId, int txId) {
        mRequestHelper.updateSensorTxId(sensorId, txId,
                response -> mCallback.response(1039, response),
                error -> mCallback.error(1039, error));
    }

    /**
     * Callers pass the gateway's system id and install date, which go into the request path.
     */
    @Override
    public void deleteGateway(String id, long systemId, long installDate) {
        mRequestHelper.removeGateway(id, systemId, installDate,
                response -> mCallback.response(1021, response),
                error -> mCallback.error(1021, error));
    }

    @Override
    public void deleteNode(String id, long systemId, long installDate) {
        // Same shape as deleteGateway, but reported under 1022 instead of 1021, so the receiver
        // knows which kind of device was removed.
        mRequestHelper.removeNode(id, systemId, installDate,
                response -> mCallback.response(1022, response),
                error -> mCallback.error(1022, error));
    }

    @Override
    public void deleteSensor(String id) {
        // Sensors are removed by id alone, with no system id or install date.
        mRequestHelper.removeSensor(id,
                response -> mCallback.response(1023, response),
                error -> mCallback.error(1023, error));
    }

    @Override
    public void updateSensorNotes(String s, String notes) {
        mRequestHelper.updateNoteForSensor(s, notes,
                response -> mCallback.response(1028, response),
                error -> mCallback.error(1028, error));
    }

    @Override
    public void getNetworkStatus(String gatewayId, Integer timeouts, String payloadValue) {
        // timeouts is a boxed Integer passed on as is, so a null reaches RequestHelper unchanged.
        mRequestHelper.getNetworkStatus(gatewayId, timeouts, payloadValue,
                response -> mCallback.response(1038, response),
                error -> mCallback.error(1038, error));
    }

    @Override
    public void createWeatherStation(WLWeatherStation pwsTask, boolean isWirelessStation) {
        // Wired and wireless stations share code 1019. Only the request argument tells them apart,
        // and it is not echoed to the callback.
        mRequestHelper.createWeatherStation(pwsTask, isWirelessStation,
                response -> mCallback.response(1019, response),
                error -> mCallback.error(1019, error));
    }

    /**
     * The arguments go on in their order: the caller passes the app name, then its version.
     */
    @Override
    public void getAppVersionUpdate(String clientVersion, String type) {
        mRequestHelper.getAppVersionUpdate(clientVersion, type,
                response -> mCallback.response(1037, response),
                error -> mCallback.error(1037, error));
    }

    @Override
    public void checkDeviceAvailability(String serialNumber) {
        mRequestHelper.checkDeviceAvailable(serialNumber,
                response -> mCallback.response(1011, response));
    }

    @Override
    public void grantPermissionById(long id, List<UserPermission> permissionList) {
        mRequestHelper.grantPermissionById(id, permissionList,
                response -> mCallback.response(1027, response),
                error -> mCallback.error(1027, error));
    }

    @Override
    public void changePermission(long id, String userId, String permission) {
        // changePermission and addSharedUser take the same three kinds of value but call different
        // RequestHelper methods and report 1009 and 1006, so the two must not be swapped.
        mRequestHelper.updatePermissionLevel(id, userId, permission,
                response -> mCallback.response(1009, response),
                error -> mCallback.error(1009, error));
    }

    @Override
    public void findUsersByEmail(String email, int deviceId) {
        mRequestHelper.findUsersByEmail(email, deviceId,
                response -> mCallback.response(1026, response),
                error -> mCallback.error(1026, error));
    }

    @Override
    public void updateDepthAttribute(String sensorId, String checked, String inputValue) {
        mRequestHelper.updateDepthAttributes(sensorId, checked, inputValue,
                response -> mCallback.response(1041, response),
                error -> mCallback.error(1041, error));
    }

    @Override
    public void updateHeightAttributes(String sensorId, String checked, String inputValue) {
        mRequestHelper.updateDepthAttributes(sensorId, checked, inputValue,
                response -> mCallback.response(1040, response),
                error -> mCallback.error(1040, error));
    }

    @Override
    public void getElevation(double latitude, double longitude) {
        mRequestHelper.getElevation(latitude, longitude,
                response -> mCallback.response(1036, response),
                error -> mCallback.error(1036, error));
    }

    @Override
    public void addSharedUser(long deviceId, String userId, String permission) {
        mRequestHelper.changePermissionLevel(deviceId, userId, permission,
                response -> mCallback.response(1006, response),
                error -> mCallback.error(1006, error));
    }

    @Override
    public void getSharedUsers(long deviceId) {
        mRequestHelper.getPermissions(deviceId,
                response -> mCallback.response(1005, response),
                error -> mCallback.error(1005, error));
    }

    @Override
    public void acceptOwnership(long id) {
        // Accepting reports 1007 and declining reports 1008, so one handler can tell the two
        // ownership outcomes apart.
        mRequestHelper.acceptOwnership(id,
                response -> mCallback.response(1007, response),
                error -> mCallback.error(1007, error));
    }

    /**
     * The second argument is the permission level the user keeps.
     */
    @Override
    public void declineOwnership(long id, String userId) {
        mRequestHelper.declinePermission(id, userId,
                response -> mCallback.response(1008, response),
                error -> mCallback.error(1008, error));
    }

    @Override
    public void deleteSharedUser(long deviceId, int id) {
        // deviceId is a long, but the shared user's id is an int here, unlike the String userId of
        // addSharedUser and changePermission.
        mRequestHelper.deleteSharedUser(deviceId, id,
                response -> mCallback.response(1010, response),
                error -> mCallback.error(1010, error));
    }

    /**
     * The device and image ids travel along so the local image row can be removed on success.
     */
    @Override
    public void deleteImage(String deviceId, String imageId) {
        // Both the reply and the error carry the ids after the body, so data[1] is the device id
        // and data[2] the image id in either case.
        mRequestHelper.removeImage(deviceId, imageId,
                response -> mCallback.response(1029, response, deviceId, imageId),
                error -> mCallback.error(1029, error, deviceId, imageId));
    }

    @Override
    public void meshAntenna(String deviceId, String value) {
        mRequestHelper.meshAntenna(deviceId, value,
                response -> mCallback.response(1034, response),
                error -> mCallback.error(1034, error));
    }

    @Override
    public void networkConfigured(String device) {
        mRequestHelper.networkConfigured(device,
                response -> mCallback.response(1032, response),
                error -> mCallback.error(1032, error));
    }

    @Override
    public void networkNotConfigured(String device) {
        // Differs from networkConfigured only in the RequestHelper call and the code: 1033 here
        // against 1032 there.
        mRequestHelper.networkNotConfigured(device,
                response -> mCallback.response(1033, response),
                error -> mCallback.error(1033, error));
    }
}
