/*
 * Supplies DiscoverViewModel.Factory by resolving four dependencies, a WebService, a
 * ClipboardManager, a StoriesManager and a DownloadsManager, from their providers and passing them
 * to ViewModelFactoryModule.provideDiscoverViewModelFactory. The constructor or the static create
 * stores the module and providers; get then delegates to provideInstance, which resolves the
 * providers, and the proxy method calls the module and rejects a null result.
 */
package com.quavolor.instaloader.module;

import android.content.ClipboardManager;

import com.quavolor.instaloader.managers.DownloadsManager;
import com.quavolor.instaloader.managers.StoriesManager;
import com.quavolor.instaloader.network.WebService;
import com.quavolor.instaloader.viewmodel.DiscoverViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelFactoryModule_ProvideDiscoverViewModelFactoryFactory implements Factory<DiscoverViewModel.Factory> {
  private final ViewModelFactoryModule module;

  private final Provider<WebService> webServiceProvider;

  private final Provider<ClipboardManager> clipboardManagerProvider;

  private final Provider<StoriesManager> storiesManagerProvider;

  private final Provider<DownloadsManager> downloadsManagerProvider;

  /**
   * Keeps providers rather than resolved objects, so nothing is resolved until get is called.
   */
  public ViewModelFactoryModule_ProvideDiscoverViewModelFactoryFactory(
      ViewModelFactoryModule module, Provider<WebService> webServiceProvider,
      Provider<ClipboardManager> clipboardManagerProvider,
      Provider<StoriesManager> storiesManagerProvider,
      Provider<DownloadsManager> downloadsManagerProvider) {
    this.module = module;
    this.webServiceProvider = webServiceProvider;
    this.clipboardManagerProvider = clipboardManagerProvider;
    this.storiesManagerProvider = storiesManagerProvider;
    this.downloadsManagerProvider = downloadsManagerProvider;
  }

  @Override
  public DiscoverViewModel.Factory get() {
    return provideInstance(module, webServiceProvider, clipboardManagerProvider, storiesManagerProvider, downloadsManagerProvider);
  }

  public static DiscoverViewModel.Factory provideInstance(ViewModelFactoryModule module,
      Provider<WebService> webServiceProvider,
      Provider<ClipboardManager> clipboardManagerProvider,
      Provider<StoriesManager> storiesManagerProvider,
      Provider<DownloadsManager> downloadsManagerProvider) {
    // Java evaluates the arguments left to right, so the providers are resolved in the order web
    // service, clipboard, stories, downloads; if one throws, later ones are not resolved and the
    // module method is not called.
    return proxyProvideDiscoverViewModelFactory(module, webServiceProvider.get(), clipboardManagerProvider.get(), storiesManagerProvider.get(), downloadsManagerProvider.get());
  }

  public static ViewModelFactoryModule_ProvideDiscoverViewModelFactoryFactory create(
      ViewModelFactoryModule module, Provider<WebService> webServiceProvider,
      Provider<ClipboardManager> clipboardManagerProvider,
      Provider<StoriesManager> storiesManagerProvider,
      Provider<DownloadsManager> downloadsManagerProvider) {
    return new ViewModelFactoryModule_ProvideDiscoverViewModelFactoryFactory(module, webServiceProvider, clipboardManagerProvider, storiesManagerProvider, downloadsManagerProvider);
  }

  /**
   * Lets a caller that already holds the four dependencies build the factory without providers; a
   * null return from the module raises a NullPointerException with the given message.
   */
  public static DiscoverViewModel.Factory proxyProvideDiscoverViewModelFactory(
      ViewModelFactoryModule instance, WebService webService,
      ClipboardManager clipboardManager, StoriesManager storiesManager,
      DownloadsManager downloadsManager) {
    return Preconditions.checkNotNull(instance.provideDiscoverViewModelFactory(webService, clipboardManager, storiesManager, downloadsManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
