/*
 * Supplies ClipboardManager to the Dagger graph. Each get() pulls a Context from contextProvider
 * and hands it to the module's provideClipboardManager. create builds the factory from the module
 * and the provider. provideInstance and proxyProvideClipboardManager expose the same steps
 * statically, so every path ends in one null check.
 */
package com.quavolor.instaloader.module;

import android.content.ClipboardManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger Factory for ClipboardManager. Nothing is cached here, so every get() calls
 * provideClipboardManager again.
 */
public final class InstaLoaderModule_ProvideClipboardManagerFactory implements Factory<ClipboardManager> {
  private final InstaLoaderModule module;

  private final Provider<Context> contextProvider;

  public InstaLoaderModule_ProvideClipboardManagerFactory(InstaLoaderModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ClipboardManager get() {
    return provideInstance(module, contextProvider);
  }

  public static ClipboardManager provideInstance(InstaLoaderModule module,
      Provider<Context> contextProvider) {
    // The Context is fetched from its provider on each call, so whether the same Context is reused
    // depends on that provider alone.
    return proxyProvideClipboardManager(module, contextProvider.get());
  }

  public static InstaLoaderModule_ProvideClipboardManagerFactory create(InstaLoaderModule module,
      Provider<Context> contextProvider) {
    return new InstaLoaderModule_ProvideClipboardManagerFactory(module, contextProvider);
  }

  public static ClipboardManager proxyProvideClipboardManager(InstaLoaderModule instance, Context context) {
    // A null from the module throws NullPointerException here with this message, because the
    // provider method is not marked @Nullable.
    return Preconditions.checkNotNull(instance.provideClipboardManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
