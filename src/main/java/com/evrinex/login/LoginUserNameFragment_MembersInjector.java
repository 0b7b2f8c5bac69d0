/*
 * Dagger member injection for LoginUserNameFragment: create or the constructor keeps a RestApi
 * provider, and injectMembers takes one RestApi from it and writes it into the fragment's restApi
 * field through injectRestApi.
 */
package com.evrinex.login;

import com.evrinex.api.RestApi;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the RestApi field of a LoginUserNameFragment.
 */
public final class LoginUserNameFragment_MembersInjector implements MembersInjector<LoginUserNameFragment> {
  private final Provider<RestApi> restApiProvider;

  public LoginUserNameFragment_MembersInjector(Provider<RestApi> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  public static MembersInjector<LoginUserNameFragment> create(Provider<RestApi> restApiProvider) {
    return new LoginUserNameFragment_MembersInjector(restApiProvider);
  }

  @Override
  public void injectMembers(LoginUserNameFragment instance) {
    // The provider is asked again on every injection, not once when the injector is built.
    injectRestApi(instance, restApiProvider.get());
  }

  public static void injectRestApi(LoginUserNameFragment instance, RestApi restApi) {
    instance.restApi = restApi;
  }
}
