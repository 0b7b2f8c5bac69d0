/*
 * Builds the single RestApi of the login component. The environment's HTTP client gets an
 * interceptor that adds headers, then Retrofit is configured with the base URL, the Gson converter
 * and an RxJava 2 adapter.
 */
package com.evrinex.api

import com.evrinex.enviromonitor.Environment
import com.evrinex.messaging.repository.TokenResolver
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import io.reactivex.schedulers.Schedulers
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

/**
 * Provides the [RestApi] client. Every request asks for JSON and carries the Authorization header
 * of the token resolver, unless the call sets its own.
 */
@Module
class CommonModule {

    @Provides
    @Singleton
    fun provideRestApi(gson: Gson, baseUrl: String, tokenResolver: TokenResolver): RestApi =
        Environment.getHttpClient().apply {
            addInterceptor { chain ->
                val request = chain.request()
                chain.proceed(request.newBuilder().apply {
                    header("Accept", "application/json")
                    // Calls that pass their own Authorization, such as login with typed
                    // credentials or the message calls, keep it. All other calls get the
                    // resolver's value, computed for each request.
                    if (request.header("Authorization") == null) {
                        header("Authorization", tokenResolver.resolveAccessToken())
                    }
                }.build())
            }
        }.run {
            buildRetrofit {
                baseUrl(baseUrl)
                client(this@run.build())
                addConverterFactory(GsonConverterFactory.create(gson))
                // Subscribing to a returned Single runs the HTTP call on the io scheduler.
                addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            }
        }.create(RestApi::class.java)
}
