/*
 * Supplies the GsonConverterFactory from NetworkModule.providesGsonConverterFactory; it has no
 * dependencies, so provideInstance only forwards the module to the null-checking proxy.
 */
package com.quavolor.instaloader.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.converter.gson.GsonConverterFactory;

public final class NetworkModule_ProvidesGsonConverterFactoryFactory implements Factory<GsonConverterFactory> {
  private final NetworkModule module;

  public NetworkModule_ProvidesGsonConverterFactoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public GsonConverterFactory get() {
    return provideInstance(module);
  }

  public static GsonConverterFactory provideInstance(NetworkModule module) {
    return proxyProvidesGsonConverterFactory(module);
  }

  public static NetworkModule_ProvidesGsonConverterFactoryFactory create(NetworkModule module) {
    return new NetworkModule_ProvidesGsonConverterFactoryFactory(module);
  }

  /**
   * Each call asks the module again and nothing is stored here; a null from the module becomes a
   * NullPointerException rather than a null converter factory.
   */
  public static GsonConverterFactory proxyProvidesGsonConverterFactory(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.providesGsonConverterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
