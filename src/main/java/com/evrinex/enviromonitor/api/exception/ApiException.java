/*
 * Carries a REST failure as a VolleyError with an optional numeric code and the URL and method of
 * the request. It is built only through the nested Builder, whose setters are all optional and
 * chainable. build() copies the builder's current values into a new exception, and toString prints
 * them for logs.
 */
package com.evrinex.enviromonitor.api.exception;

import com.android.volley.VolleyError;

/**
 * Failure of a REST call: the server's error message and code, or a code the client sets for a
 * transport failure (-1000 no connection), with the request it belongs to.
 */
public class ApiException extends VolleyError {

    /**
     * Boxed so that "no code" is null. It stays null when the builder's code() is never called.
     */
    private final Integer code;
    private final String url;
    /**
     * Defaults to 0 when method() was never called on the builder.
     */
    private final int method;

    private ApiException(Builder builder) {
        // Message and cause go to VolleyError, so getMessage() and getCause() return what the
        // builder held; both may be null.
        super(builder.message, builder.throwable);
        code = builder.code;
        url = builder.url;
        method = builder.method;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Integer getCode() {
        return code;
    }

    @Override
    public String toString() {
        // For code 401, method 1, url u and message m this gives "ApiException{code=401, method=1,
        // url=u, message=m}". Unset values print as null.
        return "ApiException{code=" + code + ", method=" + method + ", url=" + url + ", message=" + getMessage() + "}";
    }

    /**
     * Each setter overwrites its value and returns the same builder. build() can be called more
     * than once, and each call gives a separate exception with the same values.
     */
    public static final class Builder {
        private String message;
        private Integer code;
        private String url;
        private int method;
        private Throwable throwable;

        private Builder() {
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder code(Integer code) {
            this.code = code;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(int method) {
            this.method = method;
            return this;
        }

        public Builder throwable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }

        public ApiException build() {
            return new ApiException(this);
        }
    }
}
