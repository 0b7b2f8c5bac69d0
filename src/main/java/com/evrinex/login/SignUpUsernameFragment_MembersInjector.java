/*
 * Dagger member injection for SignUpUsernameFragment: the injector keeps a RestApi provider, and
 * injectMembers writes one RestApi from it into the fragment's restApi field.
 */
package com.evrinex.login;

import com.evrinex.api.RestApi;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the RestApi field of a SignUpUsernameFragment.
 */
public final class SignUpUsernameFragment_MembersInjector implements MembersInjector<SignUpUsernameFragment> {
  private final Provider<RestApi> restApiProvider;

  public SignUpUsernameFragment_MembersInjector(Provider<RestApi> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  public static MembersInjector<SignUpUsernameFragment> create(Provider<RestApi> restApiProvider) {
    return new SignUpUsernameFragment_MembersInjector(restApiProvider);
  }

  @Override
  public void injectMembers(SignUpUsernameFragment instance) {
    // A new get on every call, so each injected fragment receives whatever the provider returns at
    // that moment.
    injectRestApi(instance, restApiProvider.get());
  }

  public static void injectRestApi(SignUpUsernameFragment instance, RestApi restApi) {
    instance.restApi = restApi;
  }
}
