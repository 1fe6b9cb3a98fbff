/*
 * Supplies StoriesViewModel.Factory by resolving a StoriesManager, a DownloadsManager and an
 * ExportManager from their providers and passing all three to
 * ViewModelFactoryModule.provideStoriesViewModelFactory. The object only holds the module and
 * providers; get delegates to provideInstance, which does the resolving, and the proxy method
 * calls the module and refuses a null result.
 */
package com.quavolor.instaloader.module;

import com.quavolor.instaloader.managers.DownloadsManager;
import com.quavolor.instaloader.managers.ExportManager;
import com.quavolor.instaloader.managers.StoriesManager;
import com.quavolor.instaloader.viewmodel.StoriesViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelFactoryModule_ProvideStoriesViewModelFactoryFactory implements Factory<StoriesViewModel.Factory> {
  private final ViewModelFactoryModule module;

  private final Provider<StoriesManager> storiesManagerProvider;

  private final Provider<DownloadsManager> downloadsManagerProvider;

  private final Provider<ExportManager> exportManagerProvider;

  /**
   * Nothing is resolved here, so building this object has no effect on the managers until get is
   * called.
   */
  public ViewModelFactoryModule_ProvideStoriesViewModelFactoryFactory(
      ViewModelFactoryModule module, Provider<StoriesManager> storiesManagerProvider,
      Provider<DownloadsManager> downloadsManagerProvider,
      Provider<ExportManager> exportManagerProvider) {
    this.module = module;
    this.storiesManagerProvider = storiesManagerProvider;
    this.downloadsManagerProvider = downloadsManagerProvider;
    this.exportManagerProvider = exportManagerProvider;
  }

  @Override
  public StoriesViewModel.Factory get() {
    return provideInstance(module, storiesManagerProvider, downloadsManagerProvider, exportManagerProvider);
  }

  /**
   * Providers are resolved in the order stories, downloads, export, matching left-to-right
   * argument evaluation, and again on every call; one that throws stops the later ones and the
   * module call.
   */
  public static StoriesViewModel.Factory provideInstance(ViewModelFactoryModule module,
      Provider<StoriesManager> storiesManagerProvider,
      Provider<DownloadsManager> downloadsManagerProvider,
      Provider<ExportManager> exportManagerProvider) {
    return proxyProvideStoriesViewModelFactory(module, storiesManagerProvider.get(), downloadsManagerProvider.get(), exportManagerProvider.get());
  }

  public static ViewModelFactoryModule_ProvideStoriesViewModelFactoryFactory create(
      ViewModelFactoryModule module, Provider<StoriesManager> storiesManagerProvider,
      Provider<DownloadsManager> downloadsManagerProvider,
      Provider<ExportManager> exportManagerProvider) {
    return new ViewModelFactoryModule_ProvideStoriesViewModelFactoryFactory(module, storiesManagerProvider, downloadsManagerProvider, exportManagerProvider);
  }

  /**
   * Builds the factory from already-resolved managers; a null from the module raises a
   * NullPointerException with the given message instead of being returned.
   */
  public static StoriesViewModel.Factory proxyProvideStoriesViewModelFactory(
      ViewModelFactoryModule instance, StoriesManager storiesManager,
      DownloadsManager downloadsManager, ExportManager exportManager) {
    return Preconditions.checkNotNull(instance.provideStoriesViewModelFactory(storiesManager, downloadsManager, exportManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
