/*
 * Each get asks both providers again and builds a new MessageRepository; nothing here caches it.
 * create wraps the providers, and newInstance builds from values already in hand.
 */
package com.evrinex.messaging.repository;

import android.content.Context;

import com.evrinex.api.RestApi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a MessageRepository from the Context and RestApi of its providers.
 */
public final class MessageRepository_Factory implements Factory<MessageRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<RestApi> restApiProvider;

  public MessageRepository_Factory(Provider<Context> contextProvider,
      Provider<RestApi> restApiProvider) {
    this.contextProvider = contextProvider;
    this.restApiProvider = restApiProvider;
  }

  @Override
  public MessageRepository get() {
    // The providers are read on every call rather than stored as values, so each get sees what
    // they give at that time.
    return newInstance(contextProvider.get(), restApiProvider.get());
  }

  public static MessageRepository_Factory create(Provider<Context> contextProvider,
      Provider<RestApi> restApiProvider) {
    return new MessageRepository_Factory(contextProvider, restApiProvider);
  }

  public static MessageRepository newInstance(Context context, RestApi restApi) {
    return new MessageRepository(context, restApi);
  }
}
