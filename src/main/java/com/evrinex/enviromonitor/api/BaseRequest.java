/*
 * Volley request that talks to the API host and turns its JSON envelope into a typed result. The
 * constructor builds a token from the HTTP method and full URL, registers the caller's error
 * listener with the shared ErrorResponseInterceptor under that token, and gives Volley the
 * listener the interceptor returns. On a reply, parseNetworkResponse reports a non-null error
 * member as a failure; otherwise it deserializes the data member with Gson into either a Class or
 * a generic Type. Transport failures are rewrapped as ApiException in parseNetworkError.
 */
package com.evrinex.enviromonitor.api;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evrinex.enviromonitor.api.exception.ApiException;
import com.evrinex.enviromonitor.api.exception.JsonRemoteException;
import com.evrinex.enviromonitor.api.request.RequestParams;
import com.evrinex.enviromonitor.api.response.ErrorResponseInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class BaseRequest<T> extends Request<T> {

    private static final String TAG = "BaseRequest";
    private static final boolean isDebug = false;

    private Listener<T> mListener;
    /**
     * Target class for a single object. It is null when the Type constructor is used, and mType
     * then drives parsing.
     */
    private final Class<?> mClass;

    private static final String KEY_DATA_OBJECT = "data";

    private static final String KEY_ERROR_OBJECT = "error";
    private static final String KEY_ERROR_OBJECT_MESSAGE = "errorMessage";
    private static final String KEY_ERROR_OBJECT_CODE = "errorCode";

    private static final String HEADER_ACCEPT = "Accept";
    private static final String HEADER_BASIC_AUTH = "Authorization";

    /**
     * Dates in replies must match this pattern, including a numeric zone offset, for Gson to parse
     * them.
     */
    private Gson mGson = (new GsonBuilder()).setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();

    String mMethod;
    RequestParams mParams;
    Type mType;
    private static ErrorResponseInterceptor mInterceptor = ErrorResponseInterceptor.getInstance();

    BaseRequest(int requestMethod, String methodUrl, RequestParams requestParams, Listener<T> listener,
            ErrorListener errorListener, Class<?> clazz) {
        // Volley is given only the host here; the URL actually requested comes from getUrl. The
        // token is built by static helpers because instance members cannot be used before super
        // returns.
        super(requestMethod, "https://api.example", mInterceptor.addErrorListener(buildRequestToken(requestMethod, methodUrl, requestParams), errorListener));
        mListener = listener;
        mMethod = methodUrl;
        mParams = requestParams;
        mClass = clazz;

    }

    BaseRequest(int requestMethod, String methodUrl, RequestParams requestParams, Listener<T> listener,
            ErrorListener errorListener, Type type) {
        // Passing null selects the Class constructor, because Class is more specific than Type.
        // mClass is therefore null, and mType is set afterwards.
        this(requestMethod, methodUrl, requestParams, listener, errorListener, null);
        mType = type;
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        String json = null;

        try {
            // parseCharset reads the charset from Content-Type and falls back to Volley's default,
            // ISO-8859-1, when none is given.
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The top level of the body must be a JSON object; an array or a primitive fails this
        // cast.
        JsonObject readValue = (JsonObject) new JsonParser().parse(new StringReader(json));

        // data verifying
        JsonElement errorObject = readValue.get(KEY_ERROR_OBJECT);
        // A missing error member and an explicit JSON null both count as success.
        if (errorObject != null && !errorObject.isJsonNull()) {
            VolleyError volleyError;

            if (errorObject.isJsonObject()) {

                JsonObject errorObjectJson = errorObject.getAsJsonObject();
                // Code and message are each optional and stay null when absent. For example, an
                // error object holding only errorMessage yields an ApiException with a null code.
                Integer errorCode = null;
                if (errorObjectJson.has(KEY_ERROR_OBJECT_CODE)) {
                    errorCode = errorObjectJson.get(KEY_ERROR_OBJECT_CODE).getAsInt();
                }

                String errorMessage = null;
                if (errorObjectJson.has(KEY_ERROR_OBJECT_MESSAGE)) {
                    errorMessage = errorObjectJson.get(KEY_ERROR_OBJECT_MESSAGE).getAsString();
                }

                volleyError = ApiException.newBuilder()
                        .message(errorMessage)
                        .code(errorCode)
                        .url(getUrl())
                        .method(getMethod())
                        .build();
            } else {
                // A non-object error, such as a plain string, is kept verbatim in the exception
                // message.
                volleyError = new JsonRemoteException("unknown error, data = " + errorObject.toString());
            }

            return Response.error(volleyError);
        }

        T model = null;

        // A missing data member yields a null element, which Gson turns into a null model; that
        // null is still delivered as a success.
        JsonElement dataObject = readValue.get(KEY_DATA_OBJECT);
        if (mClass != null) {
            model = (T) mGson.fromJson(dataObject, mClass);
        } else {
            model = (T) mGson.fromJson(dataObject, mType);
        }

        // Reuses the cache entry Volley attached to this request; no cache headers are parsed from
        // this response.
        return Response.success(model, getCacheEntry());
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // Each of the three recognised Volley errors is rewrapped with this request's URL and
        // method so listeners receive an ApiException. All other kinds pass through the base
        // handling unchanged.
        if (volleyError instanceof AuthFailureError) {
            return ApiException.newBuilder()
                    .message(volleyError.getMessage())
                    .code(volleyError.networkResponse.statusCode)
                    .throwable(volleyError)
                    .url(getUrl())
                    .method(getMethod())
                    .build();
        } else if (volleyError instanceof NoConnectionError) {
            // -1000 marks a missing connection, a value outside the HTTP status range.
            return ApiException.newBuilder()
                    .message("No network available. Please check your internet connection.")
                    .code(-1000)
                    .throwable(volleyError)
                    .url(getUrl())
                    .method(getMethod())
                    .build();
        } else if (volleyError instanceof ServerError) {
            // The response's own status is not copied here; the original error remains reachable
            // through throwable.
            return ApiException.newBuilder()
                    .message("Method not found. Check url is correct")
                    .code(404)
                    .throwable(volleyError)
                    .url(getUrl())
                    .method(getMethod())
                    .build();
        } else {
            return super.parseNetworkError(volleyError);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Copied into a new map because Volley's base implementation returns an immutable empty
        // map.
        Map headers = new HashMap(super.getHeaders());

        headers.put(HEADER_ACCEPT, "application/json");

        if (mParams != null && mParams.isBasicAuth()) {
            headers.put(HEADER_BASIC_AUTH, mParams.getBasicAuth());
        }

        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // Returns an empty map rather than null; with no entries, Volley's default getBody sends
        // no body.
        Map<String, String> params = new HashMap<>();

        if (mParams != null) {
            params = mParams.toParamMap();
        }

        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    @Override
    public String getBodyContentType() {
        // Matches how Volley's default getBody encodes getParams, using getParamsEncoding.
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    @Override
    public String getUrl() {
        StringBuilder requestUrlBuilder = new StringBuilder();
        // Rebuilt on every call. For example, METHOD_GATEWAY_TYPE with appended id g1 gives the
        // host followed by /gateways/g1/gatewayType.
        String mApiHost = "https://api.example";
        requestUrlBuilder.append(mApiHost);
        String mBaseUrl = "";
        requestUrlBuilder.append(mBaseUrl);

        //building url
        if ((mParams.toAppendedId()).length == 0) {
            requestUrlBuilder.append(mMethod);
        } else {
            requestUrlBuilder.append(String.format(mMethod, mParams.toAppendedId()));
        }

        // adding params to URL
        if (getMethod() == Method.GET && !TextUtils.isEmpty(mParams.toAppendedParams())) {
            requestUrlBuilder.append(mParams.toAppendedParams());
        }
        return requestUrlBuilder.toString();
    }

    /**
     * Produces method_url. For example, a GET (Volley method 0) for /nodes with no ids or params
     * gives 0_ followed by the host and /nodes.
     */
    private static String buildRequestToken(int requestMethod, String methodUrl, RequestParams requestParams) {
        final String sTokenSeparator = "_";
        return String.valueOf(requestMethod) + sTokenSeparator + buildRequestUrl(requestMethod, methodUrl, requestParams);
    }

    /**
     * Mirrors getUrl but also accepts null parameters, since it runs before the instance exists.
     * It is kept in step with getUrl so the token names the URL that is actually requested.
     */
    private static String buildRequestUrl(int requestMethod, String methodUrl, RequestParams requestParams) {
        StringBuilder requestUrlBuilder = new StringBuilder();
        requestUrlBuilder.append("https://api.example");

        //building url
        if (requestParams == null || (requestParams.toAppendedId()).length == 0) {
            requestUrlBuilder.append(methodUrl);
        } else {
            // Formats the ids the same way getUrl does.
            requestUrlBuilder.append(String.format(methodUrl, requestParams.toAppendedId()));
        }

        // adding params to URL
        if (requestMethod == Method.GET && requestParams != null && !TextUtils.isEmpty(requestParams.toAppendedParams())) {
            requestUrlBuilder.append(requestParams.toAppendedParams());
        }

        return requestUrlBuilder.toString();
    }
}
