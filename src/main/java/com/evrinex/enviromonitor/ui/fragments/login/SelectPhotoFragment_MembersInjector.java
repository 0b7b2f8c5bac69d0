/*
 * Injects an Api into SelectPhotoFragment from a Provider, for code that creates the fragment
 * itself and fills its fields afterwards.
 */
package com.evrinex.enviromonitor.ui.fragments.login;

import com.evrinex.enviromonitor.network.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected Api field of a SelectPhotoFragment; the field must stay non-private for the static
 * setter below to assign it.
 */
public final class SelectPhotoFragment_MembersInjector implements MembersInjector<SelectPhotoFragment> {
  private final Provider<Api> apiProvider;

  public SelectPhotoFragment_MembersInjector(Provider<Api> apiProvider) {
    this.apiProvider = apiProvider;
  }

  /**
   * Same as the constructor, offered as a static entry point.
   */
  public static MembersInjector<SelectPhotoFragment> create(Provider<Api> apiProvider) {
    return new SelectPhotoFragment_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(SelectPhotoFragment instance) {
    // Asks the provider on every call, so each injection gets a new or a shared Api, as the
    // provider decides.
    injectApi(instance, apiProvider.get());
  }

  /**
   * Static, so the field can be set without an injector instance.
   */
  public static void injectApi(SelectPhotoFragment instance, Api api) {
    instance.api = api;
  }
}
