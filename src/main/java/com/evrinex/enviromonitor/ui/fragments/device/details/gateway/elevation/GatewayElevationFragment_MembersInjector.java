/*
 * Dagger member injector for the elevation fragment. It holds a Provider of Api and, on
 * injectMembers, writes the instance it gets into the fragment's package-visible api field.
 */
package com.evrinex.enviromonitor.ui.fragments.device.details.gateway.elevation;

import com.evrinex.enviromonitor.network.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GatewayElevationFragment_MembersInjector implements MembersInjector<GatewayElevationFragment> {
  private final Provider<Api> apiProvider;

  public GatewayElevationFragment_MembersInjector(Provider<Api> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<GatewayElevationFragment> create(Provider<Api> apiProvider) {
    return new GatewayElevationFragment_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(GatewayElevationFragment instance) {
    // Provider.get is called again on each injection.
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(GatewayElevationFragment instance, Api api) {
    instance.api = api;
  }
}
