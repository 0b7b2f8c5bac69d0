/*
 * Moves any request whose path has a "firmware" segment onto another host and passes the URL
 * through Environment.rewrite; all other requests pass through unchanged.
 */
package com.evrinex.enviromonitor.network

import com.evrinex.enviromonitor.Environment
import okhttp3.Interceptor
import okhttp3.Response

class HostInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var newRequest = request

        // Firmware requests are served from a different host
        if (request.url.pathSegments.contains("firmware")) {
            // newBuilder keeps the scheme, path and query, so only the host changes.
            val newUrl = Environment.rewrite(request.url.newBuilder().host("www.solnero.com").build())
            newRequest = request.newBuilder().url(newUrl).build()
        }

        return chain.proceed(newRequest)
    }
}
