/*
 * Declares what the login pages can ask Dagger for: one inject per page type, and a builder that
 * requires Gson, the base URL and the token resolver as bound instances. @Singleton on the
 * component is what lets RestApi be kept once per component, as the DoubleCheck in
 * DaggerLoginComponent shows.
 */
package com.evrinex.login

import com.evrinex.api.CommonModule
import com.evrinex.messaging.repository.TokenResolver
import com.google.gson.Gson
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

/**
 * Dagger component of the login pages; they reach the login server through its own base URL.
 */
@Singleton
@Component(modules = [CommonModule::class])
interface LoginComponent {
    fun inject(fragment: LoginUserNameFragment)
    fun inject(fragment: LoginForgetCredentialFragment)
    fun inject(fragment: LoginPasswordFragment)
    fun inject(fragment: SignUpUsernameFragment)
    fun inject(fragment: SignUpProfileUploadFragment)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun gson(gson: Gson): Builder

        @BindsInstance
        fun baseUrl(baseUrl: String): Builder

        @BindsInstance
        fun tokenResolver(tokenResolver: TokenResolver): Builder

        fun build(): LoginComponent
    }
}
