/*
 * Implements LoginComponent by wrapping the bound Gson, base URL and token resolver as providers
 * and passing them to CommonModule's RestApi factory. The factory is cached in DoubleCheck, so one
 * RestApi instance serves every page this component injects. Each inject method hands that
 * instance to the page's members injector, which sets the page's restApi field. The only way in is
 * builder(): set all three values, then call build, which also creates the CommonModule.
 */
package com.evrinex.login;

import com.evrinex.api.CommonModule;
import com.evrinex.api.CommonModule_ProvideRestApiFactory;
import com.evrinex.api.RestApi;
import com.evrinex.messaging.repository.TokenResolver;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger component that builds the login pages' RestApi from the bound Gson, base URL and token
 * resolver, and fills the pages' members.
 */
public final class DaggerLoginComponent implements LoginComponent {
  /**
   * Assigned once, in initialize, from the constructor. DoubleCheck makes the first get create the
   * RestApi and every later get return that same instance, also across threads.
   */
  private Provider<RestApi> provideRestApiProvider;

  private DaggerLoginComponent(CommonModule commonModuleParam, Gson gsonParam,
      String baseUrlParam, TokenResolver tokenResolverParam) {

    initialize(commonModuleParam, gsonParam, baseUrlParam, tokenResolverParam);
  }

  public static LoginComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final CommonModule commonModuleParam, final Gson gsonParam,
      final String baseUrlParam, final TokenResolver tokenResolverParam) {
    // Nothing is built here yet. The factory runs on the first get, which is the first inject
    // call.
    this.provideRestApiProvider =
        DoubleCheck.provider(
            CommonModule_ProvideRestApiFactory.create(
                commonModuleParam, InstanceFactory.create(gsonParam),
                InstanceFactory.create(baseUrlParam), InstanceFactory.create(tokenResolverParam)));
  }

  /**
   * Each inject overload only forwards to the matching helper. The argument's static type picks
   * the overload.
   */
  @Override
  public void inject(LoginUserNameFragment fragment) {
    injectLoginUserNameFragment(fragment);
  }

  @Override
  public void inject(LoginForgetCredentialFragment fragment) {
    injectLoginForgetCredentialFragment(fragment);
  }

  @Override
  public void inject(LoginPasswordFragment fragment) {
    injectLoginPasswordFragment(fragment);
  }

  @Override
  public void inject(SignUpUsernameFragment fragment) {
    injectSignUpUsernameFragment(fragment);
  }

  @Override
  public void inject(SignUpProfileUploadFragment fragment) {
    injectSignUpProfileUploadFragment(fragment);
  }

  private LoginUserNameFragment injectLoginUserNameFragment(LoginUserNameFragment instance) {
    // All five page types receive the same RestApi, because every helper reads the one cached
    // provider.
    LoginUserNameFragment_MembersInjector.injectRestApi(instance, provideRestApiProvider.get());
    return instance;
  }

  private LoginForgetCredentialFragment injectLoginForgetCredentialFragment(
      LoginForgetCredentialFragment instance) {
    LoginForgetCredentialFragment_MembersInjector.injectRestApi(instance, provideRestApiProvider.get());
    return instance;
  }

  private LoginPasswordFragment injectLoginPasswordFragment(LoginPasswordFragment instance) {
    LoginPasswordFragment_MembersInjector.injectRestApi(instance, provideRestApiProvider.get());
    return instance;
  }

  private SignUpUsernameFragment injectSignUpUsernameFragment(SignUpUsernameFragment instance) {
    SignUpUsernameFragment_MembersInjector.injectRestApi(instance, provideRestApiProvider.get());
    return instance;
  }

  private SignUpProfileUploadFragment injectSignUpProfileUploadFragment(
      SignUpProfileUploadFragment instance) {
    SignUpProfileUploadFragment_MembersInjector.injectRestApi(instance, provideRestApiProvider.get());
    return instance;
  }

  /**
   * Builder collects the bound instances; build throws IllegalStateException if one is missing.
   */
  private static final class Builder implements LoginComponent.Builder {
    private Gson gson;

    private String baseUrl;

    private TokenResolver tokenResolver;

    @Override
    public Builder gson(Gson gson) {
      // checkNotNull rejects a null at the setter, so build only has to detect values that were
      // never set.
      this.gson = Preconditions.checkNotNull(gson);
      return this;
    }

    @Override
    public Builder baseUrl(String baseUrl) {
      this.baseUrl = Preconditions.checkNotNull(baseUrl);
      return this;
    }

    @Override
    public Builder tokenResolver(TokenResolver tokenResolver) {
      this.tokenResolver = Preconditions.checkNotNull(tokenResolver);
      return this;
    }

    @Override
    public LoginComponent build() {
      // Checked in this order, so when several values are absent the exception names gson first,
      // then baseUrl, then tokenResolver.
      Preconditions.checkBuilderRequirement(gson, Gson.class);
      Preconditions.checkBuilderRequirement(baseUrl, String.class);
      Preconditions.checkBuilderRequirement(tokenResolver, TokenResolver.class);
      // Each build gets a new CommonModule and a new component, so each component keeps its own
      // RestApi cache.
      return new DaggerLoginComponent(new CommonModule(), gson, baseUrl, tokenResolver);
    }
  }
}
