/*
 * Supplies FirebaseRemoteConfig to the Dagger graph from the module's provideFirebaseRemoteConfig,
 * which takes no arguments. get(), provideInstance and the static proxy form one chain, so each
 * path ends at the same null check.
 */
package com.quavolor.instaloader.module;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger Factory for FirebaseRemoteConfig. Nothing is cached here, so every get() calls
 * provideFirebaseRemoteConfig again.
 */
public final class InstaLoaderModule_ProvideFirebaseRemoteConfigFactory implements Factory<FirebaseRemoteConfig> {
  private final InstaLoaderModule module;

  public InstaLoaderModule_ProvideFirebaseRemoteConfigFactory(InstaLoaderModule module) {
    this.module = module;
  }

  @Override
  public FirebaseRemoteConfig get() {
    return provideInstance(module);
  }

  public static FirebaseRemoteConfig provideInstance(InstaLoaderModule module) {
    return proxyProvideFirebaseRemoteConfig(module);
  }

  public static InstaLoaderModule_ProvideFirebaseRemoteConfigFactory create(InstaLoaderModule module) {
    return new InstaLoaderModule_ProvideFirebaseRemoteConfigFactory(module);
  }

  public static FirebaseRemoteConfig proxyProvideFirebaseRemoteConfig(InstaLoaderModule instance) {
    // A null FirebaseRemoteConfig from the module throws NullPointerException here with this
    // message, because the method is not @Nullable.
    return Preconditions.checkNotNull(instance.provideFirebaseRemoteConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
