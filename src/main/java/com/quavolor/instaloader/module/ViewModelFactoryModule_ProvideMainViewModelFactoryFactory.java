/*
 * Supplies MainViewModel.Factory from a SettingsManager and a FirebaseRemoteConfig, each pulled
 * from its own provider and handed to ViewModelFactoryModule.provideMainViewModelFactory. get
 * forwards to provideInstance, which resolves both providers, and the proxy calls the module and
 * throws on a null result.
 */
package com.quavolor.instaloader.module;

import com.quavolor.instaloader.managers.SettingsManager;
import com.quavolor.instaloader.viewmodel.MainViewModel;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelFactoryModule_ProvideMainViewModelFactoryFactory implements Factory<MainViewModel.Factory> {
  private final ViewModelFactoryModule module;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider;

  public ViewModelFactoryModule_ProvideMainViewModelFactoryFactory(ViewModelFactoryModule module,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    this.module = module;
    this.settingsManagerProvider = settingsManagerProvider;
    this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
  }

  @Override
  public MainViewModel.Factory get() {
    return provideInstance(module, settingsManagerProvider, firebaseRemoteConfigProvider);
  }

  /**
   * Resolves the settings manager before the remote config, following argument order, and does so
   * afresh on each call; this class caches neither the dependencies nor the resulting factory.
   */
  public static MainViewModel.Factory provideInstance(ViewModelFactoryModule module,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    return proxyProvideMainViewModelFactory(module, settingsManagerProvider.get(), firebaseRemoteConfigProvider.get());
  }

  public static ViewModelFactoryModule_ProvideMainViewModelFactoryFactory create(
      ViewModelFactoryModule module, Provider<SettingsManager> settingsManagerProvider,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    return new ViewModelFactoryModule_ProvideMainViewModelFactoryFactory(module, settingsManagerProvider, firebaseRemoteConfigProvider);
  }

  /**
   * Usable on its own when both dependencies are already resolved; the null check turns a null
   * module result into a NullPointerException, so get cannot hand out null.
   */
  public static MainViewModel.Factory proxyProvideMainViewModelFactory(
      ViewModelFactoryModule instance, SettingsManager settingsManager,
      FirebaseRemoteConfig firebaseRemoteConfig) {
    return Preconditions.checkNotNull(instance.provideMainViewModelFactory(settingsManager, firebaseRemoteConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
