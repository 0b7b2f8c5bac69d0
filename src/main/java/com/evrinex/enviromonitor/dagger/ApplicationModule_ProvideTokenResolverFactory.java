/*
 * Supplies the TokenResolver binding by passing a Context, fetched from its provider on every
 * get() call, to ApplicationModule.provideTokenResolver. The static create and
 * provideTokenResolver methods let the component build this factory or call the module directly. A
 * null result from the module is rejected with a NullPointerException.
 */
package com.evrinex.enviromonitor.dagger;

import android.content.Context;

import com.evrinex.messaging.repository.TokenResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideTokenResolverFactory implements Factory<TokenResolver> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideTokenResolverFactory(ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TokenResolver get() {
    return provideTokenResolver(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideTokenResolverFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideTokenResolverFactory(module, contextProvider);
  }

  public static TokenResolver provideTokenResolver(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideTokenResolver(context));
  }
}
