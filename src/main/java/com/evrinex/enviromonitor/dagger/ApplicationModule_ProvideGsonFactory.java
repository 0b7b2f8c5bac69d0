/*
 * Supplies the Gson instance from ApplicationModule to the Dagger graph. get() delegates to the
 * static provideGson, which rejects a null result.
 */
package com.evrinex.enviromonitor.dagger;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that takes the Gson instance from ApplicationModule.
 */
public final class ApplicationModule_ProvideGsonFactory implements Factory<Gson> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideGsonFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    // Whether callers share one Gson depends on the module and the graph's scope, because this
    // factory caches nothing.
    return provideGson(module);
  }

  public static ApplicationModule_ProvideGsonFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideGsonFactory(module);
  }

  public static Gson provideGson(ApplicationModule instance) {
    // Throws a NullPointerException if the module returns null, so an injected Gson is never null.
    return Preconditions.checkNotNullFromProvides(instance.provideGson());
  }
}
