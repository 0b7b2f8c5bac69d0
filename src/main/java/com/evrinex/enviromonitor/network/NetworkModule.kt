/*
 * Dagger module that builds the single Api instance. It takes the OkHttp builder from Environment
 * and adds header, host, auth and logging interceptors plus timeouts. It then wraps the client in
 * Retrofit with Gson conversion and an RxJava2 adapter that subscribes every call on the io
 * scheduler.
 */
package com.evrinex.enviromonitor.network

import android.content.Context
import android.content.pm.ApplicationInfo
import com.evrinex.api.buildRetrofit
import com.evrinex.enviromonitor.Environment
import com.evrinex.messaging.repository.TokenResolver
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import io.reactivex.schedulers.Schedulers
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

@Module
class NetworkModule {

    @Provides
    @Singleton
    fun provideRestApi(context: Context,
                       gson: Gson,
                       baseUrl: String,
                       tokenResolver: TokenResolver): Api =
            Environment.getHttpClient().apply {
                val loggingInterceptor = HttpLoggingInterceptor()
                // Debuggable builds log full request and response bodies; other builds log
                // nothing.
                loggingInterceptor.level =
                        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                            HttpLoggingInterceptor.Level.BODY
                        else
                            HttpLoggingInterceptor.Level.NONE

                // OkHttp runs application interceptors in the order they are added, so the logger,
                // added last, sees each request after the host rewrite and the auth step.
                addInterceptor(HeaderInterceptor())
                addInterceptor(HostInterceptor())
                addInterceptor(AuthInterceptor(context) { tokenResolver.resolveAccessToken() })
                addInterceptor(loggingInterceptor)

                connectTimeout(10, TimeUnit.SECONDS)
                writeTimeout(10, TimeUnit.SECONDS)
                readTimeout(30, TimeUnit.SECONDS)
            }.run {
                buildRetrofit {
                    baseUrl(baseUrl)
                    // this@run is the builder from apply; it is built here, after all interceptors
                    // and timeouts are set.
                    client(this@run.build())
                    addConverterFactory(GsonConverterFactory.create(gson))
                    addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                }
            }.create(Api::class.java)
}
