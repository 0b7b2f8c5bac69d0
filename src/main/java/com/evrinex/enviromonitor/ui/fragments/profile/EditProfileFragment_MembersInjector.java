/*
 * Dagger calls injectMembers for a fragment it cannot construct itself. Each call asks apiProvider
 * for an Api and hands it to injectApi, which writes the field. injectApi can also be called on
 * its own to set the field directly.
 */
package com.evrinex.enviromonitor.ui.fragments.profile;

import com.evrinex.enviromonitor.network.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected Api field of a EditProfileFragment; the field must stay non-private for the static
 * setter below to assign it.
 */
public final class EditProfileFragment_MembersInjector implements MembersInjector<EditProfileFragment> {
  private final Provider<Api> apiProvider;

  public EditProfileFragment_MembersInjector(Provider<Api> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<EditProfileFragment> create(Provider<Api> apiProvider) {
    return new EditProfileFragment_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(EditProfileFragment instance) {
    // The provider is read on every injection, not once in the constructor, so whether two
    // fragments share one Api depends on how the provider is scoped.
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(EditProfileFragment instance, Api api) {
    instance.api = api;
  }
}
