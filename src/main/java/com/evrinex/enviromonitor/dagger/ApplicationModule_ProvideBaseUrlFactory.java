/*
 * Supplies the base URL string from ApplicationModule to the Dagger graph. Both get() and the
 * static provideBaseUrl end in the module's own method, wrapped in a non-null check.
 */
package com.evrinex.enviromonitor.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that takes the REST base URL from ApplicationModule.
 */
public final class ApplicationModule_ProvideBaseUrlFactory implements Factory<String> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideBaseUrlFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    // Asks the module on every call, so nothing is cached here.
    return provideBaseUrl(module);
  }

  public static ApplicationModule_ProvideBaseUrlFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideBaseUrlFactory(module);
  }

  public static String provideBaseUrl(ApplicationModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so an
    // injected base URL is never null.
    return Preconditions.checkNotNullFromProvides(instance.provideBaseUrl());
  }
}
