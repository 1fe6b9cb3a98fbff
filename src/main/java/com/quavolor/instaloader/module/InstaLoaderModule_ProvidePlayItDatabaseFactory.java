/*
 * Supplies the app's Room Database to the Dagger graph. Each get() takes a Context from
 * contextProvider and calls the module's providePlayItDatabase with it. create builds the factory
 * from the module and the provider. The static proxy performs the same module call and null check.
 */
package com.quavolor.instaloader.module;

import android.content.Context;

import com.quavolor.instaloader.database.Database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger Factory for Database. Nothing is cached here, so every get() calls
 * providePlayItDatabase again.
 */
public final class InstaLoaderModule_ProvidePlayItDatabaseFactory implements Factory<Database> {
  private final InstaLoaderModule module;

  private final Provider<Context> contextProvider;

  public InstaLoaderModule_ProvidePlayItDatabaseFactory(InstaLoaderModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Database get() {
    return provideInstance(module, contextProvider);
  }

  public static Database provideInstance(InstaLoaderModule module,
      Provider<Context> contextProvider) {
    // The factory holds no database of its own; each call asks the module again, so whether one
    // database is shared depends on providePlayItDatabase or on scoping outside this class.
    return proxyProvidePlayItDatabase(module, contextProvider.get());
  }

  public static InstaLoaderModule_ProvidePlayItDatabaseFactory create(InstaLoaderModule module,
      Provider<Context> contextProvider) {
    return new InstaLoaderModule_ProvidePlayItDatabaseFactory(module, contextProvider);
  }

  public static Database proxyProvidePlayItDatabase(InstaLoaderModule instance, Context context) {
    // A null Database from the module throws NullPointerException here with this message.
    return Preconditions.checkNotNull(instance.providePlayItDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
