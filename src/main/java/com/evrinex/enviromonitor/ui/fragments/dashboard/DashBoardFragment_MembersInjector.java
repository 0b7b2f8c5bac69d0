/*
 * Gives a DashBoardFragment its message repository and API client by taking one value from each
 * stored Provider and assigning it straight into the fragment's fields. create and the constructor
 * only keep the providers, and nothing is fetched until injectMembers runs. The static inject
 * methods let a caller set a single field with a value it already holds.
 */
package com.evrinex.enviromonitor.ui.fragments.dashboard;

import com.evrinex.enviromonitor.network.Api;
import com.evrinex.messaging.repository.MessageRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DashBoardFragment_MembersInjector implements MembersInjector<DashBoardFragment> {
  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<Api> apiProvider;

  public DashBoardFragment_MembersInjector(Provider<MessageRepository> messageRepositoryProvider,
      Provider<Api> apiProvider) {
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<DashBoardFragment> create(
      Provider<MessageRepository> messageRepositoryProvider, Provider<Api> apiProvider) {
    return new DashBoardFragment_MembersInjector(messageRepositoryProvider, apiProvider);
  }

  @Override
  public void injectMembers(DashBoardFragment instance) {
    // The repository is assigned before the API, and each call asks both providers again.
    injectMessageRepository(instance, messageRepositoryProvider.get());
    injectApi(instance, apiProvider.get());
  }

  public static void injectMessageRepository(DashBoardFragment instance,
      MessageRepository messageRepository) {
    // Direct assignment from this class means the fragment's fields must not be private and must
    // stay visible within this package.
    instance.messageRepository = messageRepository;
  }

  public static void injectApi(DashBoardFragment instance, Api api) {
    instance.api = api;
  }
}
