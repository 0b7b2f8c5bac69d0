/*
 * Gives a MessagesContentFragment its message repository and token resolver by taking one value
 * from each stored Provider and writing it into the fragment's fields. The constructor and create
 * only keep the providers, and values are fetched only when injectMembers runs. The static inject
 * methods set a single field from a value the caller already has, with no provider involved.
 */
package com.evrinex.enviromonitor.ui.fragments.dashboard;

import com.evrinex.messaging.repository.MessageRepository;
import com.evrinex.messaging.repository.TokenResolver;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessagesContentFragment_MembersInjector implements MembersInjector<MessagesContentFragment> {
  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<TokenResolver> tokenResolverProvider;

  public MessagesContentFragment_MembersInjector(
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<TokenResolver> tokenResolverProvider) {
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.tokenResolverProvider = tokenResolverProvider;
  }

  public static MembersInjector<MessagesContentFragment> create(
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<TokenResolver> tokenResolverProvider) {
    return new MessagesContentFragment_MembersInjector(messageRepositoryProvider, tokenResolverProvider);
  }

  @Override
  public void injectMembers(MessagesContentFragment instance) {
    // The repository is set first and the resolver second, and each call to injectMembers fetches
    // from both providers again.
    injectMessageRepository(instance, messageRepositoryProvider.get());
    injectTokenResolver(instance, tokenResolverProvider.get());
  }

  public static void injectMessageRepository(MessagesContentFragment instance,
      MessageRepository messageRepository) {
    // This writes the field directly, so the field on MessagesContentFragment cannot be private
    // and must be reachable from this package.
    instance.messageRepository = messageRepository;
  }

  public static void injectTokenResolver(MessagesContentFragment instance,
      TokenResolver tokenResolver) {
    instance.tokenResolver = tokenResolver;
  }
}
