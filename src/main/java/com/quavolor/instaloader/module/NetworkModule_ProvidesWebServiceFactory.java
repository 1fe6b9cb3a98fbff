/*
 * Supplies the WebService by first resolving a GsonConverterFactory from its provider and then
 * passing it to NetworkModule.providesWebService. Control runs from get to provideInstance to the
 * proxy, which refuses a null result, so building a WebService always asks the converter-factory
 * provider first.
 */
package com.quavolor.instaloader.module;

import com.quavolor.instaloader.network.WebService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

public final class NetworkModule_ProvidesWebServiceFactory implements Factory<WebService> {
  private final NetworkModule module;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  public NetworkModule_ProvidesWebServiceFactory(NetworkModule module,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    this.module = module;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
  }

  @Override
  public WebService get() {
    return provideInstance(module, gsonConverterFactoryProvider);
  }

  /**
   * The converter provider is resolved on every call, before the module method runs, so a failure
   * there surfaces before any WebService is built.
   */
  public static WebService provideInstance(NetworkModule module,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    return proxyProvidesWebService(module, gsonConverterFactoryProvider.get());
  }

  public static NetworkModule_ProvidesWebServiceFactory create(NetworkModule module,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    return new NetworkModule_ProvidesWebServiceFactory(module, gsonConverterFactoryProvider);
  }

  public static WebService proxyProvidesWebService(NetworkModule instance,
      GsonConverterFactory gsonConverterFactory) {
    return Preconditions.checkNotNull(instance.providesWebService(gsonConverterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
