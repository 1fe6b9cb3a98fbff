/*
 * Supplies Context to the Dagger graph from the module's provideContext, with no other
 * dependencies. get(), provideInstance and proxyProvideContext form one chain, so each way in ends
 * at the same null check.
 */
package com.quavolor.instaloader.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger Factory for Context. Nothing is cached here, so every get() calls
 * provideContext again.
 */
public final class InstaLoaderModule_ProvideContextFactory implements Factory<Context> {
  private final InstaLoaderModule module;

  public InstaLoaderModule_ProvideContextFactory(InstaLoaderModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideInstance(module);
  }

  public static Context provideInstance(InstaLoaderModule module) {
    return proxyProvideContext(module);
  }

  public static InstaLoaderModule_ProvideContextFactory create(InstaLoaderModule module) {
    return new InstaLoaderModule_ProvideContextFactory(module);
  }

  public static Context proxyProvideContext(InstaLoaderModule instance) {
    // A null Context from the module fails here with a NullPointerException instead of reaching
    // any object that depends on it.
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
