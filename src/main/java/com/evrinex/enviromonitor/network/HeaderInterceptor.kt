/*
 * OkHttp interceptor that sets the Accept header to JSON on every request, replacing any value
 * already set.
 */
package com.evrinex.enviromonitor.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks the server for JSON replies.
 */
class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
}
