/*
 * Dagger members injector: injectMembers asks the provider for an Api on each call and hands it to
 * the static injectApi, which writes the field directly.
 */
package com.evrinex.enviromonitor.services;

import com.evrinex.enviromonitor.network.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected Api field of a UploadRetrievedLogServiceImpl; the field must stay non-private for the static
 * setter below to assign it.
 */
public final class UploadRetrievedLogServiceImpl_MembersInjector implements MembersInjector<UploadRetrievedLogServiceImpl> {
  /**
   * Queried once per injectMembers call, not at construction, so the provider's own scoping
   * decides whether instances are shared.
   */
  private final Provider<Api> apiProvider;

  public UploadRetrievedLogServiceImpl_MembersInjector(Provider<Api> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<UploadRetrievedLogServiceImpl> create(Provider<Api> apiProvider) {
    return new UploadRetrievedLogServiceImpl_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(UploadRetrievedLogServiceImpl instance) {
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(UploadRetrievedLogServiceImpl instance, Api api) {
    instance.api = api;
  }
}
