package com.evrinex.enviromonitor.ui.fragments.device;

import com.evrinex.enviromonitor.network.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceInfoFragment_MembersInjector implements MembersInjector<DeviceInfoFragment> {
  /**
   * The only dependency this injector supplies. The provider is asked again on each injectMembers
   * call.
   */
  private final Provider<Api> apiProvider;

  public DeviceInfoFragment_MembersInjector(Provider<Api> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<DeviceInfoFragment> create(Provider<Api> apiProvider) {
    return new DeviceInfoFragment_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(DeviceInfoFragment instance) {
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(DeviceInfoFragment instance, Api api) {
    // The fragment's api field is written directly, so it must stay non-private and visible within
    // this package.
    instance.api = api;
  }
}
