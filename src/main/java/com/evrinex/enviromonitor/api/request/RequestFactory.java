/*
 * Builds the parameter objects for API calls. Each static factory method wraps its arguments in a
 * small nested subclass of RequestParamsImpl kept inside RequestInstance and returns it as a
 * RequestParams. Most value fields carry an EntityAnnotation whose type is STRING_BODY, JSON_BODY
 * or IGNORE, and most classes override isBasicAuth to return true. Values are set once, in the
 * constructors. A few builders reshape their input rather than copying it: updateNodesRequest and
 * getReplaceGatewayRequest pick fields out of domain objects, WeatherStationRequest rewrites the
 * port, and GrantPermissionById turns a permission list into JSON with Gson.
 */
package com.evrinex.enviromonitor.api.request;

import com.evrinex.enviromonitor.api.request.annotation.EntityAnnotation;
import com.evrinex.enviromonitor.api.response.UserPermission;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.dto.WLGateway;
import com.evrinex.enviromonitor.domain.dto.WLNode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Only getPermissions and getFirmware are public. Every other factory method is package-private,
 * so code outside com.evrinex.enviromonitor.api.request can build only those two requests through
 * this class.
 */
public class RequestFactory {

    /**
     * Returns a DeviceAvailableRequest. It is an EmptyRequest with no fields, and its only
     * difference is that isBasicAuth returns true.
     */
    static RequestParams getCheckDeviceAvailabilityRequest() {
        return new RequestInstance.DeviceAvailableRequest();
    }

    /**
     * The arguments map by position onto sEmail, sFirstName, sLastName and sUrl, all tagged
     * STRING_BODY. Nulls are stored as given, because the constructor checks nothing.
     */
    static RequestParams getUserUpdateProfileRequest(String email, String firstName, String lastName, String url) {
        return new RequestInstance.UserUpdateProfileRequest(email, firstName, lastName, url);
    }

    static RequestParams getUserChangePasswordRequest(String password, String confirmPassword) {
        return new RequestInstance.UserChangePasswordRequest(password, confirmPassword);
    }

    /**
     * The four strings are copied straight into SendPolicyRequest. Its fields have no
     * EntityAnnotation, unlike the body fields of most sibling requests.
     */
    static RequestParams getSendPolicyRequest(String sEmail, String sUsername, String sPolicyType, final String locale) {
        return new RequestInstance.SendPolicyRequest(sEmail, sUsername, sPolicyType, locale);
    }

    static RequestParams getUserFireBaseTokenRequest() {
        return new RequestInstance.UserFireBaseTokenRequest();
    }

    static RequestParams getNetworkConfiguredRequest(String did) {
        return new RequestInstance.NetworkConfiguredRequest(did);
    }

    /**
     * code is an Integer here but an int in NetworkStatusRequest, so it is unboxed in that
     * constructor. A null code throws NullPointerException while the request is being built. A
     * code of 5 with lang "en" stores 5 and "en".
     */
    static RequestParams getNetworkStatusRequest(Integer code, String lang) {
        return new RequestInstance.NetworkStatusRequest(code, lang);
    }

    static RequestParams getElevationRequest() {
        return new RequestInstance.ElevationRequest();
    }

    static RequestParams getAppVersionUpdate() {
        return new RequestInstance.AppVersionUpdate();
    }

    /**
     * Takes the same seven values as getReplaceNodeRequest, without the two original fields.
     * installDate is passed through unchanged.
     */
    static RequestParams getNodesRequest(int systemId, String did, String name, double latitude, double longitude, String notes, long installDate) {
        return new RequestInstance.NodesRequest(systemId, did, name, latitude, longitude, notes, installDate);
    }

    /**
     * Like getNodesRequest, but also carries originalSDid and originalInstallDate for the node
     * being replaced. Unlike gateway replacement, the caller supplies the new installDate instead
     * of the request stamping the current time.
     */
    static RequestParams getReplaceNodeRequest(int systemId, String did, String name,
                                               double latitude, double longitude, String notes,
                                               long installDate, String originalSDid, long originalInstallDate) {
        return new RequestInstance.ReplaceNodeRequest(systemId, did, name, latitude, longitude, notes, installDate, originalSDid, originalInstallDate);
    }

    static RequestParams updateNodesRequest(WLNode node) {
        // Only four values are read from the node: name, note (stored as sNotes), latitude and
        // longitude. A null node throws NullPointerException here, before any request exists.
        return new RequestInstance.UpdateNode(node.getName(), node.getNote(), node.getLatitude(), node.getLongitude());
    }

    static RequestParams updateSensorNotes(String notes) {
        return new RequestInstance.SensorNotesRequest(notes);
    }

    /**
     * The sDid, iPort and iConfigId trio built here is the same trio that FMSensorRequest and
     * DepthSensorRequest extend with their own extra fields.
     */
    static RequestParams getSensorRequest(String did, int port, int configId) {
        return new RequestInstance.SensorRequest(did, port, configId);
    }

    static RequestParams getSensorTxIdRequest(int txId) {
        return new RequestInstance.SensorTxIdRequest(txId);
    }

    /**
     * The int type argument is stored as flowMeterUnits, and startValue is stored as
     * flowMeterStartValue.
     */
    static RequestParams getFMSensorRequest(String did, int port, int configId, float startValue, int type) {
        return new RequestInstance.FMSensorRequest(did, port, configId, startValue, type);
    }

    static RequestParams getDepthSensorRequest(String did, int port, int configId, String attributes) {
        return new RequestInstance.DepthSensorRequest(did, port, configId, attributes);
    }

    /**
     * Builds an UpdateDepthAttributes holding one key and one value. Updating several attributes
     * takes one request per pair.
     */
    static RequestParams getUpdateSensorAttrRequest(String attributeKey, String attributeValue) {
        return new RequestInstance.UpdateDepthAttributes(attributeKey, attributeValue);
    }

    /**
     * isWireless decides whether port survives. The WeatherStationRequest constructor always
     * replaces iPort with 9 and only copies port into txId for wireless stations.
     */
    static RequestParams getWeatherStationRequest(boolean isWireless, String did, int port, int configId) {
        return new RequestInstance.WeatherStationRequest(isWireless, did, port, configId);
    }

    static RequestParams removeGatewayRequest() {
        return new RequestInstance.GatewayRemoveRequest();
    }

    static RequestParams removeNodeRequest() {
        return new RequestInstance.NodeRemoveRequest();
    }

    static RequestParams removeImageRequest() {
        return new RequestInstance.ImageRemoveRequest();
    }

    public static RequestParams getPermissions() {
        return new RequestInstance.PermissionRequest();
    }

    /**
     * The list is turned into a JSON string inside the constructor. Changes made to permissionList
     * after this call therefore do not reach the request.
     */
    static RequestParams grantPermissionById(List<UserPermission> permissionList) {
        return new RequestInstance.GrantPermissionById(permissionList);
    }

    static RequestParams meshAntenna(String antennaType) {
        return new RequestInstance.MeshAntenna(antennaType);
    }

    static RequestParams getGatewayType() {
        return new RequestInstance.GatewayType();
    }

    /**
     * The int systemId is boxed into the Integer field iSystemId, so that field is never null when
     * built through this method.
     */
    static RequestParams findUsersByEmail(String email, int systemId) {
        return new RequestInstance.FindUsersByEmail(email, systemId);
    }


    public static RequestParams getFirmware() {
        return new RequestInstance.FirmwareRequest();
    }

    static RequestParams changePermissionLevel(String email, String permissionLevel) {
        return new RequestInstance.ChangePermissionRequest(email, permissionLevel);
    }

    static RequestParams declineOwnership(String permission) {
        return new RequestInstance.DeclineOwnership(permission);
    }

    static RequestParams getUpdateEmailLanguageRequest(String lang) {
        return new RequestInstance.UpdateLanguageRequest(lang);
    }

    static RequestParams getAcceptOwnershipRequest() {
        return new RequestInstance.AcceptOwnershipRequest();
    }

    static RequestParams getErrorRequest(String message) {
        return new RequestInstance.SendErrorRequest(message);
    }

    static RequestParams getLogInfoRequest(String message) {
        return new RequestInstance.LogInfoRequest(message);
    }

    /**
     * Returns a bare EmptyRequest that does not override isBasicAuth. Its auth flag is therefore
     * whatever RequestParamsImpl returns, unlike DeviceAvailableRequest and
     * AcceptOwnershipRequest, which force true.
     */
    static RequestParams getEmptyRequest() {
        return new RequestInstance.EmptyRequest();
    }

    static RequestParams getEUCountryRequest(String country) {
        return new RequestInstance.EUCountryRequest(country);
    }

    static RequestParams getLogInRequest(String username, String password) {
        // The username and password go into the basic-auth header built by
        // LogInRequest.getBasicAuth, not into a body field.
        return new RequestInstance.LogInRequest(username, password);
    }

    static RequestParams getForgotUserNameRequest(String email) {
        return new RequestInstance.ForgotUserNameRequest(email);
    }

    static RequestParams getForgotPasswordRequest(String username, String email) {
        return new RequestInstance.ForgotPasswordRequest(username, email);
    }

    static RequestParams getReplaceGatewayRequest( WLGateway gateway, Device device) {
        // The new gateway's did, name, site tag, notes, position and elevation come from gateway.
        // The antenna type, the old did, the system id and the install date come from device. The
        // last two are narrowed to int, so values outside int range do not keep their value. A
        // null gateway, device or device configuration throws NullPointerException.
        return new RequestInstance.ReplaceGatewayRequest(gateway.getsDid(), gateway.getsName(), gateway.getsSiteTag(), gateway.getsNotes(),
                gateway.getdLat(), gateway.getdLng(), gateway.getElevationInM(), device.getConfiguration().getAntennaType(),
                device.getDeviceDid(), (int)device.getSystemId(), (int)device.getInstallDate());
    }

    /**
     * Holds every concrete request type. All of them are package-private static classes, so they
     * are built through the factory methods above.
     */
    static final class RequestInstance {

        /**
         * Declares no fields and overrides nothing. DeviceAvailableRequest and
         * AcceptOwnershipRequest extend it only to return true from isBasicAuth.
         */
        static class EmptyRequest extends RequestParamsImpl {

        }

        static class DeviceAvailableRequest extends EmptyRequest {
            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class UserUpdateProfileRequest extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sEmail;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sFirstName;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sLastName;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sUrl;

            UserUpdateProfileRequest(String email, String firstName, String lastName, String url) {
                sEmail = email;
                sFirstName = firstName;
                sLastName = lastName;
                sUrl = url;
            }


            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        /**
         * The constructor stores both passwords as given and does not compare them, so a mismatch
         * is not caught while the request is built.
         */
        static class UserChangePasswordRequest extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sPassword;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sConfirmPassword;

            UserChangePasswordRequest(String password, String confirmPassword) {
                sPassword = password;
                sConfirmPassword = confirmPassword;

            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class FindUsersByEmail extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sEmail;

            /**
             * Boxed Integer rather than int. The only constructor assigns it from an int, so it
             * always holds a number.
             */
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            Integer iSystemId;

            FindUsersByEmail(String email, int systemId) {
                sEmail = email;
                iSystemId = systemId;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        /**
         * None of these four fields carries an EntityAnnotation. The email, username, policy type
         * and locale are held exactly as passed in.
         */
        static class SendPolicyRequest extends RequestParamsImpl {

            String sEmail;
            String sUsername;
            String sPolicyType;
            String locale;

            SendPolicyRequest(String sEmail, String sUsername, String sPolicyType, final String locale) {
                this.sEmail = sEmail;
                this.sUsername = sUsername;
                this.sPolicyType = sPolicyType;
                this.locale = locale;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class UserFireBaseTokenRequest extends RequestParamsImpl {
            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class NetworkConfiguredRequest extends RequestParamsImpl {
            /**
             * Like the fields of SendPolicyRequest, this field has no EntityAnnotation.
             */
            String sDid;

            NetworkConfiguredRequest(String sDid) {
                this.sDid = sDid;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class NetworkStatusRequest extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            int code;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String lang;

            NetworkStatusRequest(int code, String lang) {
                this.code = code;
                this.lang = lang;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class ElevationRequest extends RequestParamsImpl {
            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class AppVersionUpdate extends RequestParamsImpl {
            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class ReplaceNodeRequest extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            int systemId;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sDid;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sName;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            double dLat;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            double dLng;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sNotes;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            long installDate;

            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String originalSDid;

            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            long originalInstallDate;

            ReplaceNodeRequest(int systemId, String did, String name, double latitude, double longitude, String notes, long installDate, String originalSDid, long originalInstallDate) {
                this.systemId = systemId;
                this.sDid = did;
                this.sName = name;
                this.dLat = latitude;
                this.dLng = longitude;
                this.sNotes = notes;
                this.installDate = installDate;
                // The two original values describe the node being replaced, while sDid and
                // installDate describe the new one. The assignment order has no effect.
                this.originalInstallDate = originalInstallDate;
                this.originalSDid = originalSDid;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class NodesRequest extends RequestParamsImpl {
            /**
             * Unlike ReplaceNodeRequest, this request has no original did or install date. It
             * describes a single node only.
             */
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            int iSystemId;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sDid;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sName;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            double dLat;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            double dLng;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sNotes;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            long installDate;

            NodesRequest(int systemId, String did, String name, double latitude, double longitude, String notes, long installDate) {
                iSystemId = systemId;
                sDid = did;
                sName = name;
                dLat = latitude;
                dLng = longitude;
                sNotes = notes;
                this.installDate = installDate;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        /**
         * Holds only the editable fields of a node: name, notes and position. It carries no did or
         * system id.
         */
        static class UpdateNode extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sName;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sNotes;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            double dLat;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            double dLng;

            UpdateNode(String name, String notes, double latitude, double longitude) {
                sName = name;
                sNotes = notes;
                dLat = latitude;
                dLng = longitude;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class SensorNotesRequest extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sNotes;

            SensorNotesRequest(String notes) {
                sNotes = notes;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        /**
         * ImageRemoveRequest, NodeRemoveRequest and GatewayRemoveRequest declare no fields. Each
         * one only turns basic auth on.
         */
        static class ImageRemoveRequest extends RequestParamsImpl {
            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class NodeRemoveRequest extends RequestParamsImpl {
            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class GatewayRemoveRequest extends RequestParamsImpl {
            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class WeatherStationRequest extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sDid;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            int iConfigId;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            int iPort;
            /**
             * Left at the int default of 0 unless the station is wireless.
             */
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            int txId;

            /**
             * For a wired station on port 3, iPort becomes 9 and txId stays 0. For a wireless
             * station on port 3, iPort becomes 9 and txId becomes 3. In the wired case the port
             * argument is dropped entirely.
             */
            WeatherStationRequest(boolean isWireless, String did, int port, int configId) {
                sDid = did;
                iConfigId = configId;
                // The station is always registered on port 9; a wireless one sends the given port as its transmitter id.
                iPort = 9;
                if (isWireless) {
                    txId = port;
                }
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class GrantPermissionById extends RequestParamsImpl {
            /**
             * Tagged JSON_BODY, unlike the STRING_BODY fields elsewhere, because it holds an
             * already serialised JSON array rather than a single value.
             */
            @EntityAnnotation(getType = EntityAnnotation.EntityType.JSON_BODY)
            String permissions;

            GrantPermissionById(List<UserPermission> permissionList) {
                // The TypeToken gives Gson the full ArrayList<UserPermission> type for serialising
                // the list. An empty list becomes the string "[]".
                permissions = new Gson().toJson(permissionList, new TypeToken<ArrayList<UserPermission>>() {
                }.getType());
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class PermissionRequest extends RequestParamsImpl {
            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class FMSensorRequest extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sDid;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            int iPort;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            int iConfigId;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            float flowMeterStartValue;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            int flowMeterUnits;

            FMSensorRequest(String did, int port, int configId, float startValue, int type) {
                sDid = did;
                iPort = port;
                iConfigId = configId;
                flowMeterStartValue = startValue;
                flowMeterUnits = type;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class SensorTxIdRequest extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            int txId;

            SensorTxIdRequest(int txId) {
                this.txId = txId;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        /**
         * Each instance carries exactly one key and one value. Both strings are stored
         * unvalidated.
         */
        static class UpdateDepthAttributes extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String attributeKey;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String attributeValue;

            UpdateDepthAttributes(String attributeKey, String attributeValue) {
                this.attributeKey = attributeKey;
                this.attributeValue = attributeValue;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class DepthSensorRequest extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sDid;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            int iPort;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            int iConfigId;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String attributes;

            DepthSensorRequest(String did, int port, int configId, String attributes) {
                sDid = did;
                iPort = port;
                iConfigId = configId;
                this.attributes = attributes;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class SensorRequest extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sDid;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            int iPort;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            int iConfigId;

            SensorRequest(String did, int port, int configId) {
                sDid = did;
                iPort = port;
                iConfigId = configId;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }


        /**
         * SendErrorRequest and LogInfoRequest have the same shape, a single STRING_BODY message.
         * Only the class, and so the call it is used for, differs.
         */
        static class SendErrorRequest extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String message;

            SendErrorRequest(String sMessage) {
                this.message = sMessage;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        static class LogInfoRequest extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String message;

            LogInfoRequest(String sMessage) {
                this.message = sMessage;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        /**
         * The country goes into the query: the method URL ends with "country=".
         */
        static class EUCountryRequest extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String country;

            EUCountryRequest(String country) {
                this.country = country;
            }
        }

        /**
         * The credentials being checked travel only in the Authorization header.
         */
        static class LogInRequest extends RequestParamsImpl {
            /**
             * IGNORE keeps the credentials out of the body fields. getBasicAuth reads them
             * instead.
             */
            @EntityAnnotation(getType = EntityAnnotation.EntityType.IGNORE)
            String username;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.IGNORE)
            String password;

            LogInRequest(String username, String password) {
                this.username = username;
                this.password = password;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }

            @Override
            public String getBasicAuth() {
                // String concatenation turns a null username or password into the text "null"
                // instead of failing.
                String credentials = username + ":" + password;
                // NO_WRAP stops Base64 from inserting line breaks, which would break the header
                // value. For username "a" and password "b", "a:b" encodes to "YTpi" and the result
                // is "Basic YTpi". getBytes() uses the platform default charset.
                return "Basic " + android.util.Base64.encodeToString(credentials.getBytes(), android.util.Base64.NO_WRAP);
            }
        }

        /**
         * ForgotUserNameRequest and ForgotPasswordRequest do not override isBasicAuth either, so
         * they take the default from RequestParamsImpl.
         */
        static class ForgotUserNameRequest extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sEmail;

            ForgotUserNameRequest(String email) {
                sEmail = email;
            }
        }

        static class ForgotPasswordRequest extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sUsername;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sEmail;

            ForgotPasswordRequest(String username, String email) {
                sUsername = username;
                sEmail = email;
            }
        }


        /**
         * Describes the new gateway in full, plus the did, install date and system id of the
         * device it replaces.
         */
        static class ReplaceGatewayRequest extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sDid;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sName;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sSiteTag;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sNotes;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            double dLat;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            double dLng;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            double elevationInM;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String antennaType;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            long installDate;
            /**
             * An int, unlike installDate, which is a long. It receives the replaced device's
             * install date after the factory's int cast.
             */
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            int originalInstalDate;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            int systemId;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String originalSDid;

            /**
             * The last three parameters are originalSDid, systemId and originalInstalDate. The two
             * ints sit next to each other, so swapping them at a call site still compiles but
             * sends each value in the other's field.
             */
            ReplaceGatewayRequest(String did, String name, String siteTag, String notes, double lat, double lng, double elevationInM,
                                  String antennaType, String originalSDid, int systemId, int originalInstalDate) {
                sDid = did;
                sName = name;
                sSiteTag = siteTag;
                sNotes = notes;
                dLat = lat;
                dLng = lng;
                this.elevationInM = elevationInM;
                this.antennaType = antennaType;
                // Current time in seconds since the epoch
                installDate = new Date().getTime() / 1000L;
                this.originalInstalDate = originalInstalDate;
                this.systemId = systemId;
                this.originalSDid = originalSDid;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        /**
         * Declares no fields. It exists only to turn basic auth on.
         */
        static class GatewayType extends RequestParamsImpl {

            @Override
            public boolean isBasicAuth() {
                return true;
            }

        }

        static class MeshAntenna extends RequestParamsImpl {
            /**
             * Carries only the antenna type string. The factory meshAntenna passes it through
             * unchanged.
             */
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String antennaType;

            MeshAntenna(String antennaType) {
                this.antennaType = antennaType;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        /**
         * Identical to DeviceAvailableRequest: no fields, with basic auth forced on.
         */
        static class AcceptOwnershipRequest extends EmptyRequest {
            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        /**
         * Sends a single permission level. Unlike ChangePermissionRequest, no email is attached.
         */
        static class DeclineOwnership extends RequestParamsImpl {

            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sPermissionLevel;

            DeclineOwnership(String permission) {
                sPermissionLevel = permission;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }
        }

        /**
         * Pairs a user's email with the new permission level. Both strings are stored as given.
         */
        static class ChangePermissionRequest extends RequestParamsImpl {
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sEmail;
            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sPermissionLevel;

            ChangePermissionRequest(String email, String permissionLevel) {
                sEmail = email;
                sPermissionLevel = permissionLevel;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }

        }


        /**
         * Declares no fields. The public factory getFirmware builds it, and isBasicAuth is its
         * only override.
         */
        static class FirmwareRequest extends RequestParamsImpl {

            @Override
            public boolean isBasicAuth() {
                return true;
            }

        }

        /**
         * Built by getUpdateEmailLanguageRequest. The language string is stored unchecked in
         * sLang.
         */
        static class UpdateLanguageRequest extends RequestParamsImpl {

            @EntityAnnotation(getType = EntityAnnotation.EntityType.STRING_BODY)
            String sLang;

            UpdateLanguageRequest(String lang) {
                sLang = lang;
            }

            @Override
            public boolean isBasicAuth() {
                return true;
            }

        }


    }

}
