/*
 * Sets the api field of a DevicePositionFragment from a Dagger provider. Each injectMembers call
 * takes one Api from the provider and passes it to the static injectApi, which writes the field
 * directly, so that field must be reachable from this package.
 */
package com.evrinex.enviromonitor.ui.fragments.map;

import com.evrinex.enviromonitor.network.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("checkstyle:TypeName")
public final class DevicePositionFragment_MembersInjector implements MembersInjector<DevicePositionFragment> {

  private final Provider<Api> apiProvider;

  public DevicePositionFragment_MembersInjector(Provider<Api> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<DevicePositionFragment> create(Provider<Api> apiProvider) {
    return new DevicePositionFragment_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(DevicePositionFragment instance) {
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(DevicePositionFragment instance, Api api) {
    instance.api = api;
  }

}
