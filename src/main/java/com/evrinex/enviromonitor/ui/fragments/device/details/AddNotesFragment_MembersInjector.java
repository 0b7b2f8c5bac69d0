/*
 * Dagger members injector that sets the api field of an AddNotesFragment. create wraps a Provider,
 * and each injectMembers call takes one Api from the provider and hands it to injectApi.
 */
package com.evrinex.enviromonitor.ui.fragments.device.details;

import com.evrinex.enviromonitor.network.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddNotesFragment_MembersInjector implements MembersInjector<AddNotesFragment> {
  private final Provider<Api> apiProvider;

  public AddNotesFragment_MembersInjector(Provider<Api> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<AddNotesFragment> create(Provider<Api> apiProvider) {
    return new AddNotesFragment_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(AddNotesFragment instance) {
    // get() runs on every injection, so the binding's scope decides whether fragments share one
    // Api.
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(AddNotesFragment instance, Api api) {
    instance.api = api;
  }
}
