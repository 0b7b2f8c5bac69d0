/*
 * Supplies app-level bindings, each scoped to one instance per component: the Application as
 * Context, a TokenResolver, a default Gson and the API base URL.
 */
package com.evrinex.enviromonitor.dagger

import android.app.Application
import android.content.Context
import com.evrinex.CommonApplication
import com.evrinex.messaging.repository.TokenResolver
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class ApplicationModule(private val application: Application) {

    @Singleton
    @Provides
    fun provideContext(): Context = application

    @Provides
    @Singleton
    fun provideTokenResolver(context: Context): TokenResolver {
        // The lambda calls createHeader each time the resolver is used, so the header is built at
        // that moment rather than fixed when the resolver is provided.
        return TokenResolver {
            CommonApplication.createHeader(context)
        }
    }

    @Provides
    @Singleton
    fun provideGson(): Gson {
        return GsonBuilder().create()
    }

    @Provides
    @Singleton
    fun provideBaseUrl(): String {
        // This is an unqualified String binding, so any other unqualified String provider in the
        // component would be a duplicate binding.
        return "https://api.example"
    }
}
