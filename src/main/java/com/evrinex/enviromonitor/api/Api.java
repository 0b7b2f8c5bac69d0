/*
 * Builds Volley requests for the app's REST API and adds them to one lazily created, process-wide
 * RequestQueue. Each get method wraps the caller's listeners in a request subclass, and the
 * subclass decides how the reply is read: into a Class, into a generic Type, or through the
 * JSON-body variant. Every request gets the same retry policy, with a 50-second socket timeout and
 * Volley's default retry count and backoff. The method returns the queued Request. Methods holds
 * the endpoint paths; some are format patterns whose placeholder the request fills from the
 * parameters' ids.
 */
package com.evrinex.enviromonitor.api;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.evrinex.enviromonitor.Environment;
import com.evrinex.enviromonitor.api.request.RequestParams;
import com.evrinex.enviromonitor.application.ThisApplication;

import java.lang.reflect.Type;

public class Api {

    /**
     * Set on firmware requests only, so they can be handled as a group in the queue, for example
     * through RequestQueue.cancelAll with this tag.
     */
    private static final String REQUEST_FIRMWARE_TAG = "Firmware";
    /**
     * Shared by every request issued here. It is built with a HurlStack whose URL rewriter is
     * Environment.rewriteUrl, so each outgoing URL passes through that method before the
     * connection opens.
     */
    private final RequestQueue mQueue;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static Api instance;
    /**
     * Initial socket timeout of 50 seconds. Volley's own default is much shorter.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 50000;


    /**
     * Paths appended to the API host. Entries containing %1$d or %1$s are String.format patterns
     * that BaseRequest.getUrl fills from the parameters' appended ids; for example,
     * ACCEPT_OWNERSHIP with id 42 becomes /systems/42/acceptOwnership. Without ids, the pattern is
     * appended exactly as written.
     */
    public static class Methods {
        public static final String METHOD_FIRMWARE = "/firmware";
        public static final String METHOD_DEVICES = "/devices";

        public static final String METHOD_SYSTEMS = "/systems/";

        public static final String METHOD_NODES = "/nodes";
        public static final String METHOD_IMAGES = "/images";
        public static final String METHOD_GATEWAYS = "/gateways";
        public static final String METHOD_REPLACE_NODE = "/nodes/replace";
        public static final String METHOD_REPLACE_GATEWAY = "/gateways/replace";
        public static final String METHOD_DECLINE_OWNERSHIP = "/declineOwnership";
        public static final String METHOD_ACCEPT_OWNERSHIP = "/systems/%1$d/acceptOwnership";


        public static final String METHOD_USER_FIND_BY_EMAIL = "/users/findUsersByEmail";
        public static final String METHOD_USER_CHANGE_PASSWORD = "/users/changePassword";
        public static final String METHOD_USER_UPDATE_PROFILE = "/users/updateProfile";
        public static final String METHOD_USER_GET_FIRE_BASE_3_TOKEN = "/users/getFirebase3Credentials";

        public static final String METHOD_WEATHERSTATION = "/weatherstation";
        public static final String METHOD_LOG_INFO = "/app/log/info/mobilize";
        public static final String METHOD_ERROR = "/app/error";
        public static final String METHOD_GET_ELEVATION = "/google/elevation";
        public static final String METHOD_DEVICE_AVAILABLE = "/devicesAvailable/%1$s";
        public static final String METHOD_SENSORS = "/sensors";
        public static final String METHOD_UPDATE_EMAIL_LANGUAGE = "/users/updateLanguage";
        public static final String METHOD_GATEWAY_TYPE = "/gateways/%1$s/gatewayType";
        public static final String METHOD_MESH_ANTENNA = "/gateways/%1$s/meshAntenna";
        public static final String METHOD_SEND_POLICY = "/emails/sendPolicy";
        public static final String METHOD_NETWORK_NOT_CONFIGURED = "/ww/networkNotConfigured";
        public static final String METHOD_NETWORK_CONFIGURED = "/ww/networkConfigured";
        /**
         * This path already carries its own query string.
         */
        public static final String METHOD_GET_APP_VERSION = "/users/appversion_v2/checkForUpdate?platform=android";
        public static final String METHOD_GET_NETWORK_STATUS = "/ww/networkStatus_v1.1/%1$s";
        public static final String  METHOD_UPDATE_DEPTH_ATTRIBUTES= "/sensors/%1$s/updateAttributes";

        public static final String METHOD_PERMISSIONS = "/permissions";
        public static final String METHOD_PERMISSIONS_BY_ID = "/permissionsById";

    }

    /**
     * Creates the singleton on the first call, using the application context from ThisApplication.
     * The second null check inside the lock stops two threads that both saw null from each
     * building a queue.
     */
    public static Api getInstance() {
        if (instance == null) {
            synchronized (Api.class) {
                if (instance == null) {
                    instance = new Api(ThisApplication.get());
                }
            }
        }
        return instance;
    }

    private Api(Context context) {
        // Volley.newRequestQueue also starts the queue, so requests added later are dispatched
        // without a separate start call.
        mQueue = Volley.newRequestQueue(context, new HurlStack(Environment::rewriteUrl));
    }

    /**
     * The Request returned is the object actually added to the queue, so the caller can keep it
     * and cancel it later.
     */
    public <T> Request getNothing(int requestMethod, String methodUrl, RequestParams params,
            Listener<T> listener, ErrorListener errorListener) {
        NothingRequest<T> nothingRequest = new NothingRequest<T>(requestMethod, methodUrl, params, listener, errorListener);
        // Timeout, retry count and backoff are identical across all get methods; only the timeout
        // differs from Volley's defaults.
        nothingRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(nothingRequest);
    }

    /**
     * Deserializes the reply's data member into one instance of clazz. Use getCollection when the
     * target is a generic type such as a list, which a Class cannot express.
     */
    public <T> Request getObject(int requestMethod, String methodUrl, RequestParams params,
            Listener<T> listener, ErrorListener errorListener, Class<T> clazz) {
        BaseRequest<T> baseRequest = new BaseRequest<T>(requestMethod, methodUrl, params, listener, errorListener, clazz);
        baseRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(baseRequest);
    }

    public <T> Request getFirmwareObject(int requestMethod, String methodUrl, RequestParams params, Listener<T> listener,
            ErrorListener errorListener, Class<T> clazz) {
        // Same flow as getObject, but uses FirmwareRequest and adds the firmware tag before
        // queueing.
        BaseRequest baseRequest = new FirmwareRequest(requestMethod, methodUrl, params, listener, errorListener, clazz);
        baseRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        baseRequest.setTag(REQUEST_FIRMWARE_TAG);
        return mQueue.add(baseRequest);
    }

    /**
     * Passing a Type selects BaseRequest's Type constructor, which leaves mClass null, so parsing
     * uses mType (for example, a TypeToken's type for a List of models).
     */
    public <T> Request getCollection(int requestMethod, String methodUrl, RequestParams params,
            Listener<T> listener, ErrorListener errorListener, Type type) {
        BaseRequest<T> baseRequest = new BaseRequest<T>(requestMethod, methodUrl, params,
                listener, errorListener, type);
        baseRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(baseRequest);
    }

    /**
     * BaseJsonRequest sends a parameter value as a raw JSON body and builds its URL from the bare
     * method path. Reply parsing is inherited from BaseRequest.
     */
    public <T> Request getCollectionFromJson(int requestMethod, String methodUrl, RequestParams params,
            Listener<T> listener, ErrorListener errorListener, Type type) {
        BaseRequest<T> baseRequest = new BaseJsonRequest<T>(requestMethod, methodUrl, params,
                listener, errorListener, type);
        baseRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return mQueue.add(baseRequest);
    }

}
