/*
 * Supplies the Android DownloadManager to the Dagger graph. Each get() draws a Context from
 * contextProvider and passes it to the module's provideDownloadManager. create builds the factory
 * from the module and that provider. The static proxy lets the same module call and null check run
 * without a factory instance.
 */
package com.quavolor.instaloader.module;

import android.app.DownloadManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger Factory for DownloadManager. Nothing is cached here, so every get() calls
 * provideDownloadManager again.
 */
public final class InstaLoaderModule_ProvideDownloadManagerFactory implements Factory<DownloadManager> {
  private final InstaLoaderModule module;

  private final Provider<Context> contextProvider;

  public InstaLoaderModule_ProvideDownloadManagerFactory(InstaLoaderModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DownloadManager get() {
    return provideInstance(module, contextProvider);
  }

  public static DownloadManager provideInstance(InstaLoaderModule module,
      Provider<Context> contextProvider) {
    // A Context is requested anew on every call, so reuse of the Context is decided by
    // contextProvider, not by this factory.
    return proxyProvideDownloadManager(module, contextProvider.get());
  }

  public static InstaLoaderModule_ProvideDownloadManagerFactory create(InstaLoaderModule module,
      Provider<Context> contextProvider) {
    return new InstaLoaderModule_ProvideDownloadManagerFactory(module, contextProvider);
  }

  public static DownloadManager proxyProvideDownloadManager(InstaLoaderModule instance, Context context) {
    // A null DownloadManager from the module throws NullPointerException here with the given
    // message, because the method is not @Nullable.
    return Preconditions.checkNotNull(instance.provideDownloadManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
