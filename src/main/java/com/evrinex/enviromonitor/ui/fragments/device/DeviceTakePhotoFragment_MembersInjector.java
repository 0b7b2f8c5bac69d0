/*
 * Sets the fragment's Api field: the provider given to create is kept and queried once per
 * injectMembers call, and the result goes through the static setter.
 */
package com.evrinex.enviromonitor.ui.fragments.device;

import com.evrinex.enviromonitor.network.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected Api field of a DeviceTakePhotoFragment; the field must stay non-private for the static
 * setter below to assign it.
 */
public final class DeviceTakePhotoFragment_MembersInjector implements MembersInjector<DeviceTakePhotoFragment> {
  private final Provider<Api> apiProvider;

  public DeviceTakePhotoFragment_MembersInjector(Provider<Api> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<DeviceTakePhotoFragment> create(Provider<Api> apiProvider) {
    return new DeviceTakePhotoFragment_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(DeviceTakePhotoFragment instance) {
    // This runs on every injection, so injecting twice replaces the field with whatever the
    // provider returns then.
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(DeviceTakePhotoFragment instance, Api api) {
    instance.api = api;
  }
}
