/*
 * Redirects HTTP calls for a fixed set of hosts to a backend named by a system property. OkHttp
 * clients get this through an interceptor, and Volley gets it through the string rewriter. Both
 * paths end in rewrite, which reads the property on every call. No state is kept, so changing the
 * property takes effect with the next request.
 */
package com.evrinex.enviromonitor

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient

/**
 * Network environment of the app. The system property `enviromonitor.backend` (for example
 * `http://127.0.0.1:8089`) points the app's hosts at another server: scheme, host and port are
 * replaced, the path and query stay. Unset, every URL stays as the code gives it.
 */
object Environment {

    /**
     * Compared exactly against the request host, so a subdomain of a listed host is not
     * redirected.
     */
    private val HOSTS = setOf("api.example", "monitor-api.example", "www.service.example", "www.solnero.com")

    /**
     * A new client builder whose requests to the app's hosts go to the configured backend.
     */
    fun getHttpClient(): OkHttpClient.Builder = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request()
        // Every request from a builder made here passes through rewrite before it goes out.
        chain.proceed(request.newBuilder().url(rewrite(request.url)).build())
    }

    fun rewrite(url: HttpUrl): HttpUrl {
        // An unset or unparsable property gives null here, and the URL then passes through
        // unchanged.
        val backend = System.getProperty("enviromonitor.backend")?.toHttpUrlOrNull()
        if (backend == null || url.host !in HOSTS) return url
        return url.newBuilder().scheme(backend.scheme).host(backend.host).port(backend.port).build()
    }

    /**
     * String form of [rewrite], usable as Volley's `HurlStack.UrlRewriter`.
     */
    @JvmStatic
    fun rewriteUrl(url: String): String = url.toHttpUrlOrNull()?.let { rewrite(it).toString() } ?: url
}
