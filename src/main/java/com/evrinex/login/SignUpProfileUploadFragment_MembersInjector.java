/*
 * Dagger member injection for SignUpProfileUploadFragment: the injector holds a RestApi provider
 * and, on each injectMembers call, takes a fresh RestApi from it and assigns it to the fragment's
 * restApi field.
 */
package com.evrinex.login;

import com.evrinex.api.RestApi;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the RestApi field of a SignUpProfileUploadFragment.
 */
public final class SignUpProfileUploadFragment_MembersInjector implements MembersInjector<SignUpProfileUploadFragment> {
  private final Provider<RestApi> restApiProvider;

  public SignUpProfileUploadFragment_MembersInjector(Provider<RestApi> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  public static MembersInjector<SignUpProfileUploadFragment> create(Provider<RestApi> restApiProvider) {
    return new SignUpProfileUploadFragment_MembersInjector(restApiProvider);
  }

  @Override
  public void injectMembers(SignUpProfileUploadFragment instance) {
    injectRestApi(instance, restApiProvider.get());
  }

  public static void injectRestApi(SignUpProfileUploadFragment instance, RestApi restApi) {
    // Direct assignment works because a Kotlin lateinit var exposes its backing field with the
    // property's own visibility.
    instance.restApi = restApi;
  }
}
