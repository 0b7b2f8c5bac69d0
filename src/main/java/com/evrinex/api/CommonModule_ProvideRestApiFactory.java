/*
 * Dagger factory for RestApi. Each get() pulls a Gson, a base URL and a token resolver from its
 * providers and passes them to CommonModule.provideRestApi. It caches nothing itself, so every
 * get() call builds a new client and interceptor. The static create and provideRestApi let
 * generated component code build the factory or call the module directly.
 */
package com.evrinex.api;

import com.evrinex.messaging.repository.TokenResolver;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that builds the RestApi from CommonModule with the Gson, base URL and token
 * resolver of its providers.
 */
public final class CommonModule_ProvideRestApiFactory implements Factory<RestApi> {
  private final CommonModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<String> baseUrlProvider;

  private final Provider<TokenResolver> tokenResolverProvider;

  public CommonModule_ProvideRestApiFactory(CommonModule module, Provider<Gson> gsonProvider,
      Provider<String> baseUrlProvider, Provider<TokenResolver> tokenResolverProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.baseUrlProvider = baseUrlProvider;
    this.tokenResolverProvider = tokenResolverProvider;
  }

  @Override
  public RestApi get() {
    // Providers are read at call time, not at construction, so their values can change between
    // calls.
    return provideRestApi(module, gsonProvider.get(), baseUrlProvider.get(), tokenResolverProvider.get());
  }

  public static CommonModule_ProvideRestApiFactory create(CommonModule module,
      Provider<Gson> gsonProvider, Provider<String> baseUrlProvider,
      Provider<TokenResolver> tokenResolverProvider) {
    return new CommonModule_ProvideRestApiFactory(module, gsonProvider, baseUrlProvider,
        tokenResolverProvider);
  }

  public static RestApi provideRestApi(CommonModule instance, Gson gson, String baseUrl,
      TokenResolver tokenResolver) {
    // checkNotNullFromProvides throws if the module returns null, because a @Provides method
    // without @Nullable may not yield null.
    return Preconditions.checkNotNullFromProvides(instance.provideRestApi(gson, baseUrl, tokenResolver));
  }
}
