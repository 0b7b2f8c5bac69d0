/*
 * Wraps each app action as one asynchronous call on the shared Api object, fixing the HTTP method,
 * the service path and a body built by RequestFactory. Each public method other than getInstance
 * passes those together with the caller's Volley success and error listeners, and with the class
 * or generic Type the reply is decoded into. Results come back only through those listeners, not
 * as return values. The helper keeps no state of its own beyond the Api reference it takes when
 * the single instance is built.
 */
package com.evrinex.enviromonitor.api.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.evrinex.api.AppVersion;
import com.evrinex.enviromonitor.api.Api;
import com.evrinex.enviromonitor.api.response.DeviceAvailability;
import com.evrinex.enviromonitor.api.response.ElevationModel;
import com.evrinex.enviromonitor.api.response.FirebaseCredentials;
import com.evrinex.enviromonitor.api.response.Gateway;
import com.evrinex.enviromonitor.api.response.LogInResult;
import com.evrinex.enviromonitor.api.response.SharedUser;
import com.evrinex.enviromonitor.api.response.User;
import com.evrinex.enviromonitor.api.response.UserPermission;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.dto.WLGateway;
import com.evrinex.enviromonitor.domain.dto.WLNode;
import com.evrinex.enviromonitor.domain.dto.WLSensor;
import com.evrinex.enviromonitor.domain.dto.WLWeatherStation;
import com.evrinex.enviromonitor.domain.user.UserData;
import com.evrinex.enviromonitor.ui.fragments.device.connect.NetworkStatus;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

public class RequestHelper {
    /**
     * Lazily created by getInstance and then reused for the life of the process.
     */
    private static RequestHelper INSTANCE;
    
    private RequestHelper() {
    
    }
    
    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops a second thread that passed the outer test while the first was building
     * from making another one.
     */
    public static RequestHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (Api.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RequestHelper();
                }
            }
        }
        
        return INSTANCE;
    }
    
    /**
     * Field initialisers run inside the private constructor, so Api.getInstance is first called
     * when getInstance builds this helper, not when the class loads.
     */
    private final Api apiInstance = Api.getInstance();
    
    /**
     * Sent as POST, so the email, username, policy type and locale travel in the body built by
     * RequestFactory rather than in the path.
     */
    public void sendPolicy(String sEmail, String sUsername, String sPolicyType, String locale, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        apiInstance.getObject(Request.Method.POST, "/emails/sendPolicy", RequestFactory.getSendPolicyRequest(sEmail, sUsername, sPolicyType, locale), listener, errorListener, Boolean.class);
    }

    public void checkEmailAvailability(String email, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        apiInstance.getObject(Request.Method.GET, String.format("/users/isEmailAvailable/%1$s", email), RequestFactory.getEmptyRequest(), listener, errorListener, Boolean.class);
    }

    public void checkUsernameAvailability(String username, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        // Same pattern as checkEmailAvailability, with the username as the last path segment.
        apiInstance.getObject(Request.Method.GET, String.format("/users/isUserNameAvailable/%1$s", username), RequestFactory.getEmptyRequest(), listener, errorListener, Boolean.class);
    }

    public void isEUCountry(String iso3Country, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        // The path string stops at "country=", and the ISO3 code itself is carried by the request
        // from getEUCountryRequest.
        apiInstance.getObject(Request.Method.GET, "/users/isEUCountry?country=", RequestFactory.getEUCountryRequest(iso3Country), listener, errorListener, Boolean.class);
    }

    public void logInUser(UserData userData, Response.Listener<LogInResult> listener, Response.ErrorListener errorListener) {
        // The reply is decoded as a User and wrapped in a LogInResult before the caller's listener
        // sees it, while errors go straight to the caller's errorListener; the credentials come
        // from the username and password fields of userData.
        apiInstance.getObject(Request.Method.GET, "/users/login", RequestFactory.getLogInRequest(userData.username, userData.password),
                (Response.Listener<User>) user -> listener.onResponse(new LogInResult(user)), errorListener, User.class);
    }

    /**
     * The listener comes before the email in this signature, unlike most methods here.
     */
    public void forgotUsername(Response.Listener<String> listener, String email, Response.ErrorListener errorListener) {
        apiInstance.getObject(Request.Method.POST, "/users/forgotUserName", RequestFactory.getForgotUserNameRequest(email), listener, errorListener, String.class);
    }

    /**
     * Both username and email go in the POST body, and the reply is decoded as a plain String.
     */
    public void forgotUserPass(Response.Listener<String> listener, String username, String email, Response.ErrorListener errorListener) {
        apiInstance.getObject(Request.Method.POST, "/users/forgotPassword", RequestFactory.getForgotPasswordRequest(username, email), listener, errorListener, String.class);
    }

    public void getFirebase3Token(Response.Listener<FirebaseCredentials> listener, Response.ErrorListener errorListener) {
        apiInstance.getObject(Request.Method.GET, "/users/getFirebase3Credentials", RequestFactory.getUserFireBaseTokenRequest(), listener, errorListener, FirebaseCredentials.class);
    }

    public void getFirmware(String firmwareType, long version, long blockId,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Uses getFirmwareObject rather than getObject, and the three values become path segments,
        // e.g. type "A", version 3, block 7 give "/firmware/A/3/7".
        apiInstance.getFirmwareObject(Request.Method.GET, "/firmware/" + firmwareType + "/" + version + "/" + blockId, RequestFactory.getFirmware(), listener, errorListener, String.class);
    }
    
    /**
     * The node's fields are passed one by one to the factory, and the server's reply is handed
     * over as a String.
     */
    public void createNode(WLNode node, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        apiInstance.getObject(Request.Method.POST,
                "/nodes",
                RequestFactory.getNodesRequest(node.getSystemId(),
                        node.getdId(),
                        node.getName(),
                        node.getLatitude(),
                        node.getLongitude(),
                        node.getNote(),
                        node.getActivationTime()),
                listener,
                errorListener,
                String.class);
    }
    
    /**
     * The body merges the new node's own fields with the old device's did and install date, so
     * both devices must be known before calling.
     */
    public void replaceNode(WLNode newNode, Device oldNode, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        apiInstance.getObject(Request.Method.POST,
                "/nodes/replace",
                RequestFactory.getReplaceNodeRequest(newNode.getSystemId(),
                        newNode.getdId(),
                        newNode.getName(),
                        newNode.getLatitude(),
                        newNode.getLongitude(),
                        newNode.getNote(),
                        newNode.getActivationTime(),
                        oldNode.getDeviceDid(),
                        oldNode.getInstallDate()),
                listener,
                errorListener,
                String.class);
    }
    
    /**
     * The path uses the did argument, not a value read from node; the whole node is handed to the
     * factory for the body.
     */
    public void updateNode(String did, WLNode node, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        apiInstance.getObject(Request.Method.PUT,
                "/nodes/" + did,
                RequestFactory.updateNodesRequest(node),
                listener,
                errorListener,
                String.class);
    }
    
    public void updateNoteForSensor(String lsid, String note, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        apiInstance.getObject(Request.Method.PUT,
                "/sensors/" + lsid,
                RequestFactory.updateSensorNotes(note),
                listener,
                errorListener,
                Boolean.class);
    }
    
    /**
     * The anonymous TypeToken subclass keeps the List<SharedUser> element type that erasure would
     * lose, so getCollection can decode a JSON array into that list.
     */
    public void findUsersByEmail(String partOfEmail, int systemId, Response.Listener<List<SharedUser>>  listener, Response.ErrorListener errorListener) {
        Type type = new TypeToken<List<SharedUser>>() {
        }.getType();
        apiInstance.getCollection(Request.Method.POST, "/users/findUsersByEmail", RequestFactory.findUsersByEmail(partOfEmail, systemId), listener, errorListener, type);
    }
    
    public void createSensor(WLSensor sensor, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        RequestParams request;
        // The value type picks the body: -1 gives a plain sensor request, -2 a depth request
        // carrying the sensor's attributes, and any other value, e.g. 3, the FM request with the
        // start value and that value type.
        if (sensor.getValueType() == -1) {
            request = RequestFactory.getSensorRequest(sensor.getDid(), sensor.getPort(), sensor.getConfigId());
        } else if (sensor.getValueType() == -2) {
            request = RequestFactory.getDepthSensorRequest(sensor.getDid(), sensor.getPort(), sensor.getConfigId(), sensor.getAttributes());
        } else {
            request = RequestFactory.getFMSensorRequest(sensor.getDid(), sensor.getPort(), sensor.getConfigId(), sensor.getStartValue(), sensor.getValueType());
        }
        apiInstance.getObject(Request.Method.POST, "/sensors", request, listener, errorListener, Boolean.class);
    }
    
    public void updateDepthAttributes(String sensorId, String attributeKey, String attributeValue, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        // Sends a single key and value per call; several attributes need several requests.
        apiInstance.getObject(Request.Method.PUT,
                String.format("/sensors/%1$s/updateAttributes", sensorId),
                RequestFactory.getUpdateSensorAttrRequest(attributeKey, attributeValue),
                listener,
                errorListener,
                Boolean.class);
    }
    
    public void updateSensorTxId(String did, int txId, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        // txId is an int handed to the factory; only did is placed in the path.
        apiInstance.getObject(Request.Method.PUT, "/sensors/" + did + "/txId", RequestFactory.getSensorTxIdRequest(txId), listener, errorListener, Boolean.class);
    }
    
    
    public void createWeatherStation(WLWeatherStation weatherStation, boolean isWireless, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        // The isWireless flag is passed into the body builder, so wired and wireless stations
        // share one endpoint.
        RequestParams request = RequestFactory.getWeatherStationRequest(isWireless, weatherStation.getDid(), weatherStation.getPort(), weatherStation.getConfigId());
        
        apiInstance.getObject(Request.Method.POST, "/weatherstation", request, listener, errorListener, Boolean.class);
    }
    
    public void removeGateway(String did, long systemId, long timestamp, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // All three values are path segments with no body fields, e.g. did "X", system 12,
        // timestamp 5 give "/gateways/X/12/5".
        apiInstance.getObject(Request.Method.DELETE,
                "/gateways/" + did + "/" + systemId + "/" + timestamp,
                RequestFactory.removeGatewayRequest(),
                listener,
                errorListener,
                String.class);
    }
    
    public void removeNode(String did, long systemId, long timestamp, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Same path layout as removeGateway, under "/nodes".
        apiInstance.getObject(Request.Method.DELETE,
                "/nodes/" + did + "/" + systemId + "/" + timestamp,
                RequestFactory.removeNodeRequest(),
                listener,
                errorListener,
                String.class);
    }
    
    public void removeSensor(String did, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The body comes from the same builder removeNode uses; only the did is in the path.
        apiInstance.getObject(Request.Method.DELETE,
                "/sensors/" + did,
                RequestFactory.removeNodeRequest(),
                listener,
                errorListener,
                String.class);
    }
    
    public void removeImage(String did, String imageId, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        // Both the device did and the image id are path segments; the reply is decoded as a
        // Boolean.
        apiInstance.getObject(Request.Method.DELETE,
                "/devices/" + did + "/images/" + imageId,
                RequestFactory.removeImageRequest(),
                listener,
                errorListener,
                Boolean.class);
    }
    
    public void getPermissions(long systemId, Response.Listener<List<SharedUser>> listener, Response.ErrorListener errorListener) {
        // Same TypeToken approach as findUsersByEmail, so the reply is decoded as a list of
        // SharedUser.
        Type type = new TypeToken<List<SharedUser>>() {
        }.getType();
        apiInstance.getCollection(Request.Method.GET,
                "/systems/" + systemId + "/permissions",
                RequestFactory.getPermissions(),
                listener,
                errorListener, type);
    }
    
    public void changePermissionLevel(long systemId, String email, String level, Response.Listener<SharedUser> listener, Response.ErrorListener errorListener) {
        // POST to the permissions path; updatePermissionLevel sends the same body to the same path
        // with PUT.
        apiInstance.getObject(Request.Method.POST,
                "/systems/" + systemId + "/permissions",
                RequestFactory.changePermissionLevel(email, level),
                listener,
                errorListener,
                SharedUser.class);
    }
    
    public void declinePermission(long systemId, String permission, Response.Listener<SharedUser> listener, Response.ErrorListener errorListener) {
        // The permission string travels in the body from declineOwnership, and the reply is
        // decoded as a single SharedUser.
        apiInstance.getObject(Request.Method.PUT,
                "/systems/" + systemId + "/declineOwnership",
                RequestFactory.declineOwnership(permission),
                listener,
                errorListener,
                SharedUser.class);
    }
    
    public void grantPermissionById(long systemId, List<UserPermission> userPermissions, Response.Listener<List<SharedUser>>listener, Response.ErrorListener errorListener) {
        // Uses getCollectionFromJson instead of getCollection, with the permission list given to
        // grantPermissionById for the body.
        Type type = new TypeToken<List<SharedUser>>() {
        }.getType();
        apiInstance.getCollectionFromJson(Request.Method.POST,
                "/systems/" + systemId + "/permissionsById",
                RequestFactory.grantPermissionById(userPermissions),
                listener,
                errorListener,
                type);
    }
    
    public void meshAntenna(String did, String antennaType, Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        // The default locale does not change a %s value, so the did is inserted as it is.
        apiInstance.getObject(Request.Method.PUT,
                String.format(Locale.getDefault(), "/gateways/%1$s/meshAntenna", did),
                RequestFactory.meshAntenna(antennaType),
                listener,
                errorListener,
                Object.class);
    }
    
    public void getGatewayType(String did, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The gateway type comes back as a raw String decoded by Api.
        apiInstance.getObject(Request.Method.GET,
                String.format(Locale.getDefault(), "/gateways/%1$s/gatewayType", did),
                RequestFactory.getGatewayType(),
                listener,
                errorListener,
                String.class);
    }
    
    public void updatePermissionLevel(long systemId, String email, String level, Response.Listener<SharedUser> listener, Response.ErrorListener errorListener) {
        // Same body builder and path as changePermissionLevel, sent as PUT.
        apiInstance.getObject(Request.Method.PUT,
                "/systems/" + systemId + "/permissions",
                RequestFactory.changePermissionLevel(email, level),
                listener,
                errorListener,
                SharedUser.class);
    }
    
    public void deleteSharedUser(long systemId, int id, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        // The body builder from getPermissions is reused; the shared user's numeric id is the last
        // path segment.
        apiInstance.getObject(Request.Method.DELETE,
                "/systems/" + systemId + "/permissions/" + id,
                RequestFactory.getPermissions(),
                listener,
                errorListener,
                Boolean.class);
    }
    
    // region Setup Network
    public void networkConfigured(String did, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Differs from networkNotConfigured only in its path; both build the body with
        // getNetworkConfiguredRequest.
        apiInstance.getObject(Request.Method.POST,
                "/ww/networkConfigured",
                RequestFactory.getNetworkConfiguredRequest(did),
                listener,
                errorListener,
                String.class);
    }
    
    public void networkNotConfigured(String did, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        apiInstance.getObject(Request.Method.POST,
                "/ww/networkNotConfigured",
                RequestFactory.getNetworkConfiguredRequest(did),
                listener,
                errorListener,
                String.class);
    }
    // endregion
    
    public void getElevation(double lat, double lon, Response.Listener<ElevationModel> listener, Response.ErrorListener errorListener) {
        // Coordinates are joined by string concatenation, which uses Double.toString and so always
        // has a dot decimal, e.g. 45.5 and -122.6 give "locations=45.5,-122.6".
        apiInstance.getObject(Request.Method.GET,
                "/google/elevation?locations=" + lat + "," + lon,
                RequestFactory.getElevationRequest(),
                listener,
                errorListener,
                ElevationModel.class);
    }
    
    public void getAppVersionUpdate(String appName, String appVersion, Response.Listener<AppVersion> listener, Response.ErrorListener errorListener) {
        // The platform is fixed to android, and appName and appVersion are appended to the query
        // string as they are.
        apiInstance.getObject(Request.Method.GET,
                "/users/appversion_v2/checkForUpdate" + "?platform=android&appName=" + appName + "&appVersion=" + appVersion,
                RequestFactory.getAppVersionUpdate(),
                listener,
                errorListener,
                AppVersion.class);
    }
    
    public void getNetworkStatus(String did, Integer code, String lang, Response.Listener<NetworkStatus> listener, Response.ErrorListener errorListener) {
        // code is a boxed Integer and is passed unchanged to the body builder, while lang goes
        // with it.
        apiInstance.getObject(Request.Method.POST,
                String.format(Locale.getDefault(), "/ww/networkStatus_v1.1/%1$s", did),
                RequestFactory.getNetworkStatusRequest(code, lang),
                listener,
                errorListener,
                NetworkStatus.class);
    }
    
    public void replaceGateway(WLGateway newGateway, Device oldGateway, Response.Listener<Gateway> listener, Response.ErrorListener errorListener) {
        // The factory gets both the new gateway and the old device, and the reply is decoded as a
        // Gateway.
        apiInstance.getObject(Request.Method.POST,
                "/gateways/replace",
                RequestFactory.getReplaceGatewayRequest(newGateway, oldGateway),
                listener,
                errorListener,
                Gateway.class);
    }
    
    public void changeUserName(String firstName, String lastName, String email, String url, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        // The factory takes email first, while this method takes the first and last names first,
        // so the arguments are reordered here.
        apiInstance.getObject(Request.Method.POST,
                "/users/updateProfile",
                RequestFactory.getUserUpdateProfileRequest(email, firstName, lastName, url),
                listener,
                errorListener,
                Boolean.class);
    }
    
    public void changeUserPassword(String newPassword, String confirmPassword, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        // Both the new and the confirming password are sent in the body.
        apiInstance.getObject(Request.Method.POST,
                "/users/changePassword",
                RequestFactory.getUserChangePasswordRequest(newPassword, confirmPassword),
                listener,
                errorListener,
                Boolean.class);
    }
    
    public void sendError(String body, Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        // getNothing takes no result class, so no type is named for decoding the reply.
        apiInstance.getNothing(Request.Method.POST, "/app/error", RequestFactory.getErrorRequest(body), listener, errorListener);
    }
    
    public void logInfo(String body, Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        // Same shape as sendError, posting to a different log path with a body from
        // getLogInfoRequest.
        apiInstance.getNothing(Request.Method.POST, "/app/log/info/mobilize", RequestFactory.getLogInfoRequest(body), listener, errorListener);
    }
    
    public void checkDeviceAvailable(String did, Response.Listener<DeviceAvailability> listener) {
        // The error listener is a no-op, so on failure the caller gets no callback at all, only
        // listener on success.
        apiInstance.getObject(Request.Method.GET,
                String.format("/devicesAvailable/%1$s", did),
                RequestFactory.getCheckDeviceAvailabilityRequest(),
                listener,
                error -> {},
                DeviceAvailability.class);
    }
    
    public void updateEmailLanguage(String language, Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        // The reply is decoded as a bare Object.
        apiInstance.getObject(Request.Method.PUT,
                "/users/updateLanguage",
                RequestFactory.getUpdateEmailLanguageRequest(language),
                listener,
                errorListener,
                Object.class);
    }
    
    public void acceptOwnership(long systemId, Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        // Locale.US keeps the %1$d digits ASCII whatever the device language, e.g. system 42 gives
        // "/systems/42/acceptOwnership".
        apiInstance.getObject(Request.Method.GET,
                String.format(Locale.US, "/systems/%1$d/acceptOwnership", systemId),
                RequestFactory.getAcceptOwnershipRequest(),
                listener,
                errorListener,
                Object.class);
    }
    
}
