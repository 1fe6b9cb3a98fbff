/*
 * Supplies SettingsManager to the Dagger graph from a TinyDB, the preferences store, drawn from
 * tinyDBProvider on each get(). provideInstance resolves that provider and passes the result to
 * proxyProvideSettingsManager. That method calls the module and rejects a null. create builds the
 * factory from the module and the provider.
 */
package com.quavolor.instaloader.module;

import com.quavolor.instaloader.database.TinyDB;
import com.quavolor.instaloader.managers.SettingsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger Factory for SettingsManager. Nothing is cached here, so every get() calls
 * provideSettingsManager again.
 */
public final class InstaLoaderModule_ProvideSettingsManagerFactory implements Factory<SettingsManager> {
  private final InstaLoaderModule module;

  private final Provider<TinyDB> tinyDBProvider;

  public InstaLoaderModule_ProvideSettingsManagerFactory(InstaLoaderModule module,
      Provider<TinyDB> tinyDBProvider) {
    this.module = module;
    this.tinyDBProvider = tinyDBProvider;
  }

  @Override
  public SettingsManager get() {
    return provideInstance(module, tinyDBProvider);
  }

  public static SettingsManager provideInstance(InstaLoaderModule module,
      Provider<TinyDB> tinyDBProvider) {
    // TinyDB is fetched before the module is called. Whether SettingsManager instances share one
    // TinyDB therefore depends on tinyDBProvider, not on this factory.
    return proxyProvideSettingsManager(module, tinyDBProvider.get());
  }

  public static InstaLoaderModule_ProvideSettingsManagerFactory create(InstaLoaderModule module,
      Provider<TinyDB> tinyDBProvider) {
    return new InstaLoaderModule_ProvideSettingsManagerFactory(module, tinyDBProvider);
  }

  public static SettingsManager proxyProvideSettingsManager(InstaLoaderModule instance, TinyDB tinyDB) {
    // A null SettingsManager from the module throws NullPointerException here with this message,
    // since the method is not @Nullable.
    return Preconditions.checkNotNull(instance.provideSettingsManager(tinyDB), "Cannot return null from a non-@Nullable @Provides method");
  }
}
