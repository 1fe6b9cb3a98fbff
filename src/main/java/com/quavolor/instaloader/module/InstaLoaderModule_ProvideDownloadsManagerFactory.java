/*
 * Builds DownloadsManager for the Dagger graph from two inputs: a Context and an Android
 * DownloadManager, each drawn from its own provider. get() goes through provideInstance, which
 * resolves both providers. proxyProvideDownloadsManager then calls the module with them and
 * rejects a null result. create builds the factory from the module and both providers.
 */
package com.quavolor.instaloader.module;

import android.app.DownloadManager;
import android.content.Context;

import com.quavolor.instaloader.managers.DownloadsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger Factory for DownloadsManager. Nothing is cached here, so every get() calls
 * provideDownloadsManager again.
 */
public final class InstaLoaderModule_ProvideDownloadsManagerFactory implements Factory<DownloadsManager> {
  private final InstaLoaderModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DownloadManager> downloadManagerProvider;

  public InstaLoaderModule_ProvideDownloadsManagerFactory(InstaLoaderModule module,
      Provider<Context> contextProvider,
      Provider<DownloadManager> downloadManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.downloadManagerProvider = downloadManagerProvider;
  }

  @Override
  public DownloadsManager get() {
    return provideInstance(module, contextProvider, downloadManagerProvider);
  }

  public static DownloadsManager provideInstance(InstaLoaderModule module,
      Provider<Context> contextProvider,
      Provider<DownloadManager> downloadManagerProvider) {
    // Both providers are resolved on each call, Context first and DownloadManager second, matching
    // the module method's parameter order. Two DownloadsManager instances therefore get separately
    // fetched dependencies unless those providers cache.
    return proxyProvideDownloadsManager(module, contextProvider.get(), downloadManagerProvider.get());
  }

  public static InstaLoaderModule_ProvideDownloadsManagerFactory create(InstaLoaderModule module,
      Provider<Context> contextProvider,
      Provider<DownloadManager> downloadManagerProvider) {
    return new InstaLoaderModule_ProvideDownloadsManagerFactory(module, contextProvider, downloadManagerProvider);
  }

  public static DownloadsManager proxyProvideDownloadsManager(InstaLoaderModule instance, Context context, DownloadManager downloadManager) {
    // A null DownloadsManager from the module throws NullPointerException here with this message
    // instead of being injected.
    return Preconditions.checkNotNull(instance.provideDownloadsManager(context, downloadManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
