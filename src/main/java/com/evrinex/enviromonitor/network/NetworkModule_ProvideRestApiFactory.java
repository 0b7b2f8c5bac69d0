/*
 * Supplies the Api object to a Dagger graph by delegating to NetworkModule.provideRestApi with an
 * Android Context, a Gson instance, a base URL string and a TokenResolver. The module and the four
 * Provider handles are stored at construction, either directly or through create(), and no
 * provider is asked for a value until get() is called. get() then pulls one value from each
 * provider and passes them to the static provideRestApi, which can also be called on its own with
 * plain values.
 */
package com.evrinex.enviromonitor.network;

import android.content.Context;

import com.evrinex.messaging.repository.TokenResolver;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideRestApiFactory implements Factory<Api> {
    private final NetworkModule module;

    private final Provider<Context> contextProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<String> baseUrlProvider;

    private final Provider<TokenResolver> tokenResolverProvider;

    public NetworkModule_ProvideRestApiFactory(
            NetworkModule module,
            Provider<Context> contextProvider,
            Provider<Gson> gsonProvider,
            Provider<String> baseUrlProvider,
            Provider<TokenResolver> tokenResolverProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
        this.baseUrlProvider = baseUrlProvider;
        this.tokenResolverProvider = tokenResolverProvider;
    }

    @Override
    public Api get() {
        // Each call asks every provider again and calls the module method again, so any reuse of
        // one Api depends on how the providers and the module are scoped, not on this class.
        return provideRestApi(
                module,
                contextProvider.get(),
                gsonProvider.get(),
                baseUrlProvider.get(),
                tokenResolverProvider.get());
    }

    public static NetworkModule_ProvideRestApiFactory create(
            NetworkModule module,
            Provider<Context> contextProvider,
            Provider<Gson> gsonProvider,
            Provider<String> baseUrlProvider,
            Provider<TokenResolver> tokenResolverProvider) {
        return new NetworkModule_ProvideRestApiFactory(
                module,
                contextProvider,
                gsonProvider,
                baseUrlProvider,
                tokenResolverProvider);
    }

    public static Api provideRestApi(
            NetworkModule instance,
            Context context,
            Gson gson,
            String baseUrl,
            TokenResolver tokenResolver) {
        // checkNotNullFromProvides throws a NullPointerException if the module method returns
        // null, so callers of get() never receive a null Api.
        return Preconditions.checkNotNullFromProvides(instance.provideRestApi(context, gson, baseUrl, tokenResolver));
    }
}
