/*
 * Supplies FirebaseAnalytics to the Dagger graph. Each get() fetches a Context from
 * contextProvider and passes it to the module's provideFirebaseAnalytics. create builds the
 * factory from the module and the provider. The static proxy runs the same module call and null
 * check without needing a factory instance.
 */
package com.quavolor.instaloader.module;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger Factory for FirebaseAnalytics. Nothing is cached here, so every get() calls
 * provideFirebaseAnalytics again.
 */
public final class InstaLoaderModule_ProvideFirebaseAnalyticsFactory implements Factory<FirebaseAnalytics> {
  private final InstaLoaderModule module;

  private final Provider<Context> contextProvider;

  public InstaLoaderModule_ProvideFirebaseAnalyticsFactory(InstaLoaderModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FirebaseAnalytics get() {
    return provideInstance(module, contextProvider);
  }

  public static FirebaseAnalytics provideInstance(InstaLoaderModule module,
      Provider<Context> contextProvider) {
    // The Context comes from its provider on every call, so this factory does not pin one Context
    // to the analytics instance it returns.
    return proxyProvideFirebaseAnalytics(module, contextProvider.get());
  }

  public static InstaLoaderModule_ProvideFirebaseAnalyticsFactory create(InstaLoaderModule module,
      Provider<Context> contextProvider) {
    return new InstaLoaderModule_ProvideFirebaseAnalyticsFactory(module, contextProvider);
  }

  public static FirebaseAnalytics proxyProvideFirebaseAnalytics(InstaLoaderModule instance, Context context) {
    // A null FirebaseAnalytics from the module throws NullPointerException here with this message
    // instead of reaching an injected field.
    return Preconditions.checkNotNull(instance.provideFirebaseAnalytics(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
