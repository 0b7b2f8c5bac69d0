/*
 * Sets the api field of an ActivateDeviceFragment from an Api provider, either through
 * injectMembers or directly through the static injectApi.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create;

import com.evrinex.enviromonitor.network.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivateDeviceFragment_MembersInjector implements MembersInjector<ActivateDeviceFragment> {
  private final Provider<Api> apiProvider;

  public ActivateDeviceFragment_MembersInjector(Provider<Api> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<ActivateDeviceFragment> create(Provider<Api> apiProvider) {
    return new ActivateDeviceFragment_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(ActivateDeviceFragment instance) {
    // Calls get on the provider at every injection, so each instance receives whatever Api the
    // provider returns at that moment.
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(ActivateDeviceFragment instance, Api api) {
    instance.api = api;
  }
}
