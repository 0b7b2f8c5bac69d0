/*
 * Sets a LoginPasswordFragment's restApi field. injectMembers takes the value from the held
 * provider, while the static injectRestApi assigns a given value directly, as DaggerLoginComponent
 * does.
 */
package com.evrinex.login;

import com.evrinex.api.RestApi;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the RestApi field of a LoginPasswordFragment.
 */
public final class LoginPasswordFragment_MembersInjector implements MembersInjector<LoginPasswordFragment> {
  private final Provider<RestApi> restApiProvider;

  public LoginPasswordFragment_MembersInjector(Provider<RestApi> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  public static MembersInjector<LoginPasswordFragment> create(Provider<RestApi> restApiProvider) {
    return new LoginPasswordFragment_MembersInjector(restApiProvider);
  }

  @Override
  public void injectMembers(LoginPasswordFragment instance) {
    injectRestApi(instance, restApiProvider.get());
  }

  public static void injectRestApi(LoginPasswordFragment instance, RestApi restApi) {
    // A plain field write, and it is what initialises the lateinit restApi.
    instance.restApi = restApi;
  }
}
