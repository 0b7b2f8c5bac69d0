/*
 * Dagger member injector for FirmwareDownloadManager. injectMembers asks the provider for an Api
 * on each call and assigns it through injectApi.
 */
package com.evrinex.enviromonitor.managers;

import com.evrinex.enviromonitor.network.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected Api field of a FirmwareDownloadManager; the field must stay non-private for
 * the static setter below to assign it.
 */
public final class FirmwareDownloadManager_MembersInjector implements MembersInjector<FirmwareDownloadManager> {
  private final Provider<Api> apiProvider;

  public FirmwareDownloadManager_MembersInjector(Provider<Api> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<FirmwareDownloadManager> create(Provider<Api> apiProvider) {
    return new FirmwareDownloadManager_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(FirmwareDownloadManager instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Static, so the field can be set with any Api without building an injector.
   */
  public static void injectApi(FirmwareDownloadManager instance, Api api) {
    instance.api = api;
  }
}
