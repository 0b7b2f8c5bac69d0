/*
 * Supplies the Context from ApplicationModule to the Dagger graph. get() delegates to the static
 * provideContext, which checks the module's result before handing it on.
 */
package com.evrinex.enviromonitor.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that takes the application Context from ApplicationModule.
 */
public final class ApplicationModule_ProvideContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideContextFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // The module is called again on every get(), and this factory holds no instance of its own.
    return provideContext(module);
  }

  public static ApplicationModule_ProvideContextFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideContextFactory(module);
  }

  public static Context provideContext(ApplicationModule instance) {
    // A null from the module's provideContext ends in a NullPointerException here, so injection
    // never receives a null Context.
    return Preconditions.checkNotNullFromProvides(instance.provideContext());
  }
}
