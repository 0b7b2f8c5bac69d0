/*
 * Adds the current token as the Authorization header on every call made through this OkHttp
 * client. Because token is called per request, a new token takes effect without rebuilding the
 * client.
 */
package com.evrinex.enviromonitor.network

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evrinex.enviromonitor.ui.activity.MainActivity
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the Authorization header that [token] gives at the time of each request. A 401 reply
 * broadcasts [MainActivity.AUTH_ERROR_BROADCAST], which logs the user out.
 */
class AuthInterceptor(private val context: Context, private val token: () -> String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request().newBuilder().header("Authorization", token()).build())
        if (response.code == 401) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(MainActivity.AUTH_ERROR_BROADCAST))
        }
        // The 401 response is still returned, so the caller sees the failure as well as the
        // broadcast.
        return response
    }
}
