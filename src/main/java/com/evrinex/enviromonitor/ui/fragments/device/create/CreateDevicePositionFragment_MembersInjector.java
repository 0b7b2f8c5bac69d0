/*
 * Injects Api into a CreateDevicePositionFragment twice, once through the DevicePositionFragment
 * injector and once into the field this class declares, each from its own provider.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create;

import com.evrinex.enviromonitor.network.Api;
import com.evrinex.enviromonitor.ui.fragments.map.DevicePositionFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateDevicePositionFragment_MembersInjector implements MembersInjector<CreateDevicePositionFragment> {
  private final Provider<Api> apiProvider;

  private final Provider<Api> secondApiProvider;

  public CreateDevicePositionFragment_MembersInjector(Provider<Api> apiProvider,
      Provider<Api> secondApiProvider) {
    this.apiProvider = apiProvider;
    this.secondApiProvider = secondApiProvider;
  }

  public static MembersInjector<CreateDevicePositionFragment> create(Provider<Api> apiProvider,
      Provider<Api> secondApiProvider) {
    return new CreateDevicePositionFragment_MembersInjector(apiProvider, secondApiProvider);
  }

  @Override
  public void injectMembers(CreateDevicePositionFragment instance) {
    // The DevicePositionFragment injector runs first, then the field declared here is set; each
    // provider's get is called once per injection, so the two assignments may receive separate Api
    // objects if the providers hand out new ones.
    DevicePositionFragment_MembersInjector.injectApi(instance, apiProvider.get());
    injectApi(instance, secondApiProvider.get());
  }

  public static void injectApi(CreateDevicePositionFragment instance, Api api) {
    instance.api = api;
  }
}
