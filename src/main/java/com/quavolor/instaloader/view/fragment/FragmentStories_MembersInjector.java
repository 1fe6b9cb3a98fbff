/*
 * Populates a FragmentStories with analytics, TinyDB, an appContext Context and a
 * StoriesViewModel.Factory. The three fields inherited from FragmentBase are written through
 * FragmentBase_MembersInjector's static setters. Only the factory field uses this class's own
 * setter. Providers are held from construction, and each injectMembers call queries all four once,
 * in a fixed order.
 */
package com.quavolor.instaloader.view.fragment;

import android.content.Context;

import com.quavolor.instaloader.database.TinyDB;
import com.quavolor.instaloader.viewmodel.StoriesViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentStories_MembersInjector implements MembersInjector<FragmentStories> {
  private final Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider;

  private final Provider<TinyDB> tinyDBProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<StoriesViewModel.Factory> viewModelFactoryProvider;

  /**
   * Only stores the providers, so resolution is deferred until injection and repeated for every
   * injectMembers call.
   */
  public FragmentStories_MembersInjector(Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider,
      Provider<TinyDB> tinyDBProvider, Provider<Context> appContextProvider,
      Provider<StoriesViewModel.Factory> viewModelFactoryProvider) {
    this.mFirebaseAnalyticsProvider = mFirebaseAnalyticsProvider;
    this.tinyDBProvider = tinyDBProvider;
    this.appContextProvider = appContextProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<FragmentStories> create(
      Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider, Provider<TinyDB> tinyDBProvider,
      Provider<Context> appContextProvider,
      Provider<StoriesViewModel.Factory> viewModelFactoryProvider) {
    return new FragmentStories_MembersInjector(mFirebaseAnalyticsProvider, tinyDBProvider, appContextProvider, viewModelFactoryProvider);
  }

  /**
   * A null instance throws NullPointerException at the first assignment, after only the analytics
   * provider has been called.
   */
  @Override
  public void injectMembers(FragmentStories instance) {
    FragmentBase_MembersInjector.injectMFirebaseAnalytics(instance, mFirebaseAnalyticsProvider.get());
    FragmentBase_MembersInjector.injectTinyDB(instance, tinyDBProvider.get());
    FragmentBase_MembersInjector.injectAppContext(instance, appContextProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Static so callers can assign the factory directly, for example to hand an instance a specific
   * factory without building an injector.
   */
  public static void injectViewModelFactory(FragmentStories instance,
      StoriesViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
