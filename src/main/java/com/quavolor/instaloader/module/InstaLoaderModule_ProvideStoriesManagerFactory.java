/*
 * Builds StoriesManager for the Dagger graph from a Context and a StoryItemDao, each drawn from
 * its own provider on every get(). provideInstance resolves both providers in parameter order.
 * proxyProvideStoriesManager hands them to the module and rejects a null result. create builds the
 * factory from the module and the two providers.
 */
package com.quavolor.instaloader.module;

import android.content.Context;

import com.quavolor.instaloader.database.StoryItemDao;
import com.quavolor.instaloader.managers.StoriesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger Factory for StoriesManager. Nothing is cached here, so every get() calls
 * provideStoriesManager again.
 */
public final class InstaLoaderModule_ProvideStoriesManagerFactory implements Factory<StoriesManager> {
  private final InstaLoaderModule module;

  private final Provider<Context> contextProvider;

  private final Provider<StoryItemDao> storyItemDaoProvider;

  public InstaLoaderModule_ProvideStoriesManagerFactory(InstaLoaderModule module,
      Provider<Context> contextProvider,
      Provider<StoryItemDao> storyItemDaoProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.storyItemDaoProvider = storyItemDaoProvider;
  }

  @Override
  public StoriesManager get() {
    return provideInstance(module, contextProvider, storyItemDaoProvider);
  }

  public static StoriesManager provideInstance(InstaLoaderModule module,
      Provider<Context> contextProvider,
      Provider<StoryItemDao> storyItemDaoProvider) {
    // Both dependencies are fetched anew for each StoriesManager, so any sharing of the DAO
    // between instances is left to storyItemDaoProvider.
    return proxyProvideStoriesManager(module, contextProvider.get(), storyItemDaoProvider.get());
  }

  public static InstaLoaderModule_ProvideStoriesManagerFactory create(InstaLoaderModule module,
      Provider<Context> contextProvider,
      Provider<StoryItemDao> storyItemDaoProvider) {
    return new InstaLoaderModule_ProvideStoriesManagerFactory(module, contextProvider, storyItemDaoProvider);
  }

  public static StoriesManager proxyProvideStoriesManager(InstaLoaderModule instance, Context context, StoryItemDao storyItemDao) {
    // A null StoriesManager from the module throws NullPointerException here with this message
    // instead of being injected.
    return Preconditions.checkNotNull(instance.provideStoriesManager(context, storyItemDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
