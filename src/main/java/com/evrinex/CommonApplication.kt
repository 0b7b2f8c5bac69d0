/*
 * Holds the state that the login pages share in companion fields, and builds the Dagger login
 * component lazily. loginArguments must be assigned before the first getInstance call, because the
 * component takes its base URL from it. The component is built once and then reused. Each
 * request's Authorization value is computed through createHeader from the credentials stored at
 * that moment.
 */
package com.evrinex

import android.app.Application
import android.content.Context
import android.util.Base64
import com.evrinex.login.DaggerLoginComponent
import com.evrinex.login.LoginComponent
import com.evrinex.login.domain.LoginArguments
import com.evrinex.login.domain.LoginFlowDTO
import com.evrinex.login.preferences.LoginPreferences
import com.evrinex.messaging.repository.TokenResolver
import com.google.gson.Gson

/**
 * Base application: keeps the state the login pages share and builds their component.
 */
open class CommonApplication : Application() {

    companion object {
        /** Input collected across the pages of the current login or sign-up flow. */
        lateinit var loginFlowDTO: LoginFlowDTO
        /** What the app tells the login pages: identity, environment, server and version. */
        lateinit var loginArguments: LoginArguments
        /**
         * getInstance builds it only while it is null, so a base URL that changes later does not
         * reach a component that was already built.
         */
        var loginComponent: LoginComponent? = null

        /**
         * The application; builds the login component on first use, on [loginArguments]' base URL.
         */
        fun getInstance(context: Context): CommonApplication {
            // Throws ClassCastException if the application object is not a CommonApplication.
            val application = context.applicationContext as CommonApplication
            if (loginComponent == null) {
                // The resolver lambda calls createHeader every time it is invoked, so it picks up
                // credentials saved after the component was built.
                loginComponent = DaggerLoginComponent.builder()
                    .gson(Gson())
                    .baseUrl(loginArguments.baseUrl)
                    .tokenResolver(TokenResolver { createHeader(application) })
                    .build()
            }
            return application
        }

        /**
         * Basic Authorization value from the stored user name and password.
         */
        fun createHeader(context: Context): String {
            // Example: user name "ann" and password "pw" give "ann:pw", which encodes to "Basic
            // YW5uOnB3". NO_WRAP keeps the value on one line, as a header needs.
            val credentials = LoginPreferences.getUserName(context) + ":" + LoginPreferences.getPassword(context)
            return "Basic " + Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)
        }
    }
}
