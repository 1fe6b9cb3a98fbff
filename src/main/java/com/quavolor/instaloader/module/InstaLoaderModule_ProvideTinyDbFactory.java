/*
 * Supplies a TinyDB by resolving a Context from its provider and handing it to
 * InstaLoaderModule.provideTinyDb, passing through get, provideInstance and a null-checking proxy
 * in that order.
 */
package com.quavolor.instaloader.module;

import android.content.Context;

import com.quavolor.instaloader.database.TinyDB;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InstaLoaderModule_ProvideTinyDbFactory implements Factory<TinyDB> {
  private final InstaLoaderModule module;

  private final Provider<Context> contextProvider;

  public InstaLoaderModule_ProvideTinyDbFactory(InstaLoaderModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TinyDB get() {
    return provideInstance(module, contextProvider);
  }

  public static TinyDB provideInstance(InstaLoaderModule module,
      Provider<Context> contextProvider) {
    return proxyProvideTinyDb(module, contextProvider.get());
  }

  public static InstaLoaderModule_ProvideTinyDbFactory create(InstaLoaderModule module,
      Provider<Context> contextProvider) {
    return new InstaLoaderModule_ProvideTinyDbFactory(module, contextProvider);
  }

  /**
   * Callable directly when a Context is already in hand, which skips the provider. It throws a
   * NullPointerException carrying the given message if the module returns null, so callers of get
   * never receive a null TinyDB.
   */
  public static TinyDB proxyProvideTinyDb(InstaLoaderModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideTinyDb(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
