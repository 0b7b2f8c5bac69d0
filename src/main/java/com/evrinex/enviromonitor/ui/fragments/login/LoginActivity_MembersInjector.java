/*
 * Sets the restApi field of a LoginActivity from a Dagger provider. Each injectMembers call takes
 * one RestApi from the provider and passes it to the static injectRestApi, which writes the field
 * directly, so that field must be reachable from this package.
 */
package com.evrinex.enviromonitor.ui.fragments.login;

import com.evrinex.api.RestApi;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("checkstyle:TypeName")
public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {

  private final Provider<RestApi> restApiProvider;

  public LoginActivity_MembersInjector(Provider<RestApi> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  public static MembersInjector<LoginActivity> create(Provider<RestApi> restApiProvider) {
    return new LoginActivity_MembersInjector(restApiProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    injectRestApi(instance, restApiProvider.get());
  }

  public static void injectRestApi(LoginActivity instance, RestApi restApi) {
    instance.restApi = restApi;
  }

}
