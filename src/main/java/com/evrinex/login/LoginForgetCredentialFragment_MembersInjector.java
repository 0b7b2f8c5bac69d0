/*
 * Sets a LoginForgetCredentialFragment's restApi field in one of two ways. injectMembers takes the
 * value from the stored provider, while the static injectRestApi assigns a given value directly,
 * and that static method is the one DaggerLoginComponent calls. Writing the field from this class
 * requires restApi to be visible within the package.
 */
package com.evrinex.login;

import com.evrinex.api.RestApi;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the RestApi field of a LoginForgetCredentialFragment.
 */
public final class LoginForgetCredentialFragment_MembersInjector implements MembersInjector<LoginForgetCredentialFragment> {
  private final Provider<RestApi> restApiProvider;

  public LoginForgetCredentialFragment_MembersInjector(Provider<RestApi> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  public static MembersInjector<LoginForgetCredentialFragment> create(Provider<RestApi> restApiProvider) {
    return new LoginForgetCredentialFragment_MembersInjector(restApiProvider);
  }

  @Override
  public void injectMembers(LoginForgetCredentialFragment instance) {
    // Calls get on every injection, so a scoped provider yields the same instance each time.
    injectRestApi(instance, restApiProvider.get());
  }

  public static void injectRestApi(LoginForgetCredentialFragment instance, RestApi restApi) {
    instance.restApi = restApi;
  }
}
