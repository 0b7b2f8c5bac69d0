/*
 * Sets the fragment's repository field from a Dagger provider. create or the constructor keeps the
 * provider, and each injectMembers call fetches a repository from it and passes it to the static
 * setter, which generated components can also call directly.
 */
package com.evrinex.enviromonitor.ui.fragments.dashboard;

import com.evrinex.messaging.repository.MessageRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected MessageRepository field of a MessagesListFragment; the field must stay non-private for the static
 * setter below to assign it.
 */
public final class MessagesListFragment_MembersInjector implements MembersInjector<MessagesListFragment> {
  private final Provider<MessageRepository> messageRepositoryProvider;

  public MessagesListFragment_MembersInjector(Provider<MessageRepository> messageRepositoryProvider) {
    this.messageRepositoryProvider = messageRepositoryProvider;
  }

  public static MembersInjector<MessagesListFragment> create(Provider<MessageRepository> messageRepositoryProvider) {
    return new MessagesListFragment_MembersInjector(messageRepositoryProvider);
  }

  @Override
  public void injectMembers(MessagesListFragment instance) {
    // This is a fresh get on every call; whether it returns the same repository each time depends
    // on how the binding is scoped.
    injectMessageRepository(instance, messageRepositoryProvider.get());
  }

  public static void injectMessageRepository(MessagesListFragment instance, MessageRepository messageRepository) {
    instance.messageRepository = messageRepository;
  }
}
