/*
 * Supplies StoryPreviewViewModel.Factory by resolving a SettingsManager from its provider and
 * passing it to ViewModelFactoryModule.provideStoryPreviewViewModelFactory. get forwards to
 * provideInstance, which resolves the provider, and the proxy calls the module and rejects null.
 */
package com.quavolor.instaloader.module;

import com.quavolor.instaloader.managers.SettingsManager;
import com.quavolor.instaloader.viewmodel.StoryPreviewViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelFactoryModule_ProvideStoryPreviewViewModelFactoryFactory implements Factory<StoryPreviewViewModel.Factory> {
  private final ViewModelFactoryModule module;

  private final Provider<SettingsManager> settingsManagerProvider;

  public ViewModelFactoryModule_ProvideStoryPreviewViewModelFactoryFactory(
      ViewModelFactoryModule module, Provider<SettingsManager> settingsManagerProvider) {
    this.module = module;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override
  public StoryPreviewViewModel.Factory get() {
    return provideInstance(module, settingsManagerProvider);
  }

  /**
   * Asks the settings provider on every call; no result is cached in this class, so reuse of the
   * manager or the factory depends on the provider and module.
   */
  public static StoryPreviewViewModel.Factory provideInstance(ViewModelFactoryModule module,
      Provider<SettingsManager> settingsManagerProvider) {
    return proxyProvideStoryPreviewViewModelFactory(module, settingsManagerProvider.get());
  }

  public static ViewModelFactoryModule_ProvideStoryPreviewViewModelFactoryFactory create(
      ViewModelFactoryModule module, Provider<SettingsManager> settingsManagerProvider) {
    return new ViewModelFactoryModule_ProvideStoryPreviewViewModelFactoryFactory(module, settingsManagerProvider);
  }

  /**
   * Throws a NullPointerException with the given message if the module returns null, so no caller
   * of get receives null.
   */
  public static StoryPreviewViewModel.Factory proxyProvideStoryPreviewViewModelFactory(
      ViewModelFactoryModule instance, SettingsManager settingsManager) {
    return Preconditions.checkNotNull(instance.provideStoryPreviewViewModelFactory(settingsManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
