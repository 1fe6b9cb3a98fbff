/*
 * Supplies PreviewViewModel.Factory by resolving an ExportManager and a FirebaseRemoteConfig from
 * providers and passing them to ViewModelFactoryModule.providePreviewViewModelFactory. The chain
 * runs get, then provideInstance, then the proxy, and the last step refuses a null factory.
 */
package com.quavolor.instaloader.module;

import com.quavolor.instaloader.managers.ExportManager;
import com.quavolor.instaloader.viewmodel.PreviewViewModel;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelFactoryModule_ProvidePreviewViewModelFactoryFactory implements Factory<PreviewViewModel.Factory> {
  private final ViewModelFactoryModule module;

  private final Provider<ExportManager> exportManagerProvider;

  private final Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider;

  /**
   * Stores only providers, so constructing this object resolves nothing; create builds the same
   * object through a static call.
   */
  public ViewModelFactoryModule_ProvidePreviewViewModelFactoryFactory(
      ViewModelFactoryModule module, Provider<ExportManager> exportManagerProvider,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    this.module = module;
    this.exportManagerProvider = exportManagerProvider;
    this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
  }

  @Override
  public PreviewViewModel.Factory get() {
    return provideInstance(module, exportManagerProvider, firebaseRemoteConfigProvider);
  }

  /**
   * The export manager is resolved before the remote config because arguments are evaluated left
   * to right; both are resolved again on each call, with no caching in this class.
   */
  public static PreviewViewModel.Factory provideInstance(ViewModelFactoryModule module,
      Provider<ExportManager> exportManagerProvider,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    return proxyProvidePreviewViewModelFactory(module, exportManagerProvider.get(), firebaseRemoteConfigProvider.get());
  }

  public static ViewModelFactoryModule_ProvidePreviewViewModelFactoryFactory create(
      ViewModelFactoryModule module, Provider<ExportManager> exportManagerProvider,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    return new ViewModelFactoryModule_ProvidePreviewViewModelFactoryFactory(module, exportManagerProvider, firebaseRemoteConfigProvider);
  }

  /**
   * Throws a NullPointerException with the given message if the module method returns null.
   */
  public static PreviewViewModel.Factory proxyProvidePreviewViewModelFactory(
      ViewModelFactoryModule instance, ExportManager exportManager,
      FirebaseRemoteConfig firebaseRemoteConfig) {
    return Preconditions.checkNotNull(instance.providePreviewViewModelFactory(exportManager, firebaseRemoteConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
