/*
 * Builds ExportManager for the Dagger graph from a Context and a StoryItemDao, each taken from its
 * own provider. get() delegates to provideInstance, which resolves both providers.
 * proxyProvideExportManager passes them to the module and rejects a null result. create builds the
 * factory from the module and the two providers.
 */
package com.quavolor.instaloader.module;

import android.content.Context;

import com.quavolor.instaloader.database.StoryItemDao;
import com.quavolor.instaloader.managers.ExportManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger Factory for ExportManager. Nothing is cached here, so every get() calls
 * provideExportManager again.
 */
public final class InstaLoaderModule_ProvideExportManagerFactory implements Factory<ExportManager> {
  private final InstaLoaderModule module;

  private final Provider<Context> contextProvider;

  private final Provider<StoryItemDao> storyItemDaoProvider;

  public InstaLoaderModule_ProvideExportManagerFactory(InstaLoaderModule module,
      Provider<Context> contextProvider,
      Provider<StoryItemDao> storyItemDaoProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.storyItemDaoProvider = storyItemDaoProvider;
  }

  @Override
  public ExportManager get() {
    return provideInstance(module, contextProvider, storyItemDaoProvider);
  }

  public static ExportManager provideInstance(InstaLoaderModule module,
      Provider<Context> contextProvider,
      Provider<StoryItemDao> storyItemDaoProvider) {
    // Context is resolved before StoryItemDao, and both are fetched again for every ExportManager,
    // so any sharing of the DAO is left to storyItemDaoProvider.
    return proxyProvideExportManager(module, contextProvider.get(), storyItemDaoProvider.get());
  }

  public static InstaLoaderModule_ProvideExportManagerFactory create(InstaLoaderModule module,
      Provider<Context> contextProvider,
      Provider<StoryItemDao> storyItemDaoProvider) {
    return new InstaLoaderModule_ProvideExportManagerFactory(module, contextProvider, storyItemDaoProvider);
  }

  public static ExportManager proxyProvideExportManager(InstaLoaderModule instance, Context context, StoryItemDao storyItemDao) {
    // A null ExportManager from the module throws NullPointerException here with this message,
    // since the provider method is not @Nullable.
    return Preconditions.checkNotNull(instance.provideExportManager(context, storyItemDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
