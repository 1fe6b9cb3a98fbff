/*
 * Supplies SettingsViewModel.Factory from a SettingsManager and a StoriesManager, resolved from
 * their providers and passed to ViewModelFactoryModule.provideSettingsViewModelFactory. get
 * delegates to provideInstance for resolution, and the proxy makes the module call and rejects
 * null.
 */
package com.quavolor.instaloader.module;

import com.quavolor.instaloader.managers.SettingsManager;
import com.quavolor.instaloader.managers.StoriesManager;
import com.quavolor.instaloader.viewmodel.SettingsViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelFactoryModule_ProvideSettingsViewModelFactoryFactory implements Factory<SettingsViewModel.Factory> {
  private final ViewModelFactoryModule module;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<StoriesManager> storiesManagerProvider;

  /**
   * Holds the module and providers without resolving them; create is a static route to the same
   * constructor.
   */
  public ViewModelFactoryModule_ProvideSettingsViewModelFactoryFactory(
      ViewModelFactoryModule module, Provider<SettingsManager> settingsManagerProvider,
      Provider<StoriesManager> storiesManagerProvider) {
    this.module = module;
    this.settingsManagerProvider = settingsManagerProvider;
    this.storiesManagerProvider = storiesManagerProvider;
  }

  @Override
  public SettingsViewModel.Factory get() {
    return provideInstance(module, settingsManagerProvider, storiesManagerProvider);
  }

  /**
   * Resolves settings then stories, in argument order, every time it runs; if the settings
   * provider throws, the stories provider is never asked.
   */
  public static SettingsViewModel.Factory provideInstance(ViewModelFactoryModule module,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<StoriesManager> storiesManagerProvider) {
    return proxyProvideSettingsViewModelFactory(module, settingsManagerProvider.get(), storiesManagerProvider.get());
  }

  public static ViewModelFactoryModule_ProvideSettingsViewModelFactoryFactory create(
      ViewModelFactoryModule module, Provider<SettingsManager> settingsManagerProvider,
      Provider<StoriesManager> storiesManagerProvider) {
    return new ViewModelFactoryModule_ProvideSettingsViewModelFactoryFactory(module, settingsManagerProvider, storiesManagerProvider);
  }

  /**
   * For callers that already hold both managers; a null from the module becomes a
   * NullPointerException carrying the given message.
   */
  public static SettingsViewModel.Factory proxyProvideSettingsViewModelFactory(
      ViewModelFactoryModule instance, SettingsManager settingsManager,
      StoriesManager storiesManager) {
    return Preconditions.checkNotNull(instance.provideSettingsViewModelFactory(settingsManager, storiesManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
