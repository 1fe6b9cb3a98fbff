/*
 * Supplies a StoryItemDao for injection by resolving a Database from its provider and passing it
 * to InstaLoaderModule.provideStoryItemDao. get, provideInstance and the proxy method form one
 * chain, each adding one step, and the final step rejects a null result.
 */
package com.quavolor.instaloader.module;

import com.quavolor.instaloader.database.Database;
import com.quavolor.instaloader.database.StoryItemDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InstaLoaderModule_ProvideStoryItemDaoFactory implements Factory<StoryItemDao> {
  private final InstaLoaderModule module;

  private final Provider<Database> dbProvider;

  public InstaLoaderModule_ProvideStoryItemDaoFactory(InstaLoaderModule module,
      Provider<Database> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public StoryItemDao get() {
    return provideInstance(module, dbProvider);
  }

  /**
   * Resolves the Database anew from dbProvider on each call; nothing is cached here, so any reuse
   * of the database or the DAO depends on what the provider and module return.
   */
  public static StoryItemDao provideInstance(InstaLoaderModule module,
      Provider<Database> dbProvider) {
    return proxyProvideStoryItemDao(module, dbProvider.get());
  }

  public static InstaLoaderModule_ProvideStoryItemDaoFactory create(InstaLoaderModule module,
      Provider<Database> dbProvider) {
    return new InstaLoaderModule_ProvideStoryItemDaoFactory(module, dbProvider);
  }

  public static StoryItemDao proxyProvideStoryItemDao(InstaLoaderModule instance, Database db) {
    return Preconditions.checkNotNull(instance.provideStoryItemDao(db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
