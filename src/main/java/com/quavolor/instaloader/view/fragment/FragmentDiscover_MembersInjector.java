/*
 * Populates a FragmentDiscover with the three base-fragment dependencies plus a
 * DiscoverViewModel.Factory. The analytics, TinyDB and appContext fields belong to FragmentBase,
 * so they are set through FragmentBase_MembersInjector's static setters, keeping base wiring in
 * one place. Only the factory is assigned by this class's own setter. Providers are captured at
 * construction and each one is asked for a value once per injectMembers call.
 */
package com.quavolor.instaloader.view.fragment;

import android.content.Context;

import com.quavolor.instaloader.database.TinyDB;
import com.quavolor.instaloader.viewmodel.DiscoverViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentDiscover_MembersInjector implements MembersInjector<FragmentDiscover> {
  private final Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider;

  private final Provider<TinyDB> tinyDBProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<DiscoverViewModel.Factory> viewModelFactoryProvider;

  /**
   * Parameter order must match create: analytics, TinyDB, context, factory. The providers are only
   * stored, so no dependency is resolved at this point.
   */
  public FragmentDiscover_MembersInjector(Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider,
      Provider<TinyDB> tinyDBProvider, Provider<Context> appContextProvider,
      Provider<DiscoverViewModel.Factory> viewModelFactoryProvider) {
    this.mFirebaseAnalyticsProvider = mFirebaseAnalyticsProvider;
    this.tinyDBProvider = tinyDBProvider;
    this.appContextProvider = appContextProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<FragmentDiscover> create(
      Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider, Provider<TinyDB> tinyDBProvider,
      Provider<Context> appContextProvider,
      Provider<DiscoverViewModel.Factory> viewModelFactoryProvider) {
    return new FragmentDiscover_MembersInjector(mFirebaseAnalyticsProvider, tinyDBProvider, appContextProvider, viewModelFactoryProvider);
  }

  /**
   * Runs base fields first, then the factory; writes are not rolled back, so if a provider throws,
   * the fields already set stay set.
   */
  @Override
  public void injectMembers(FragmentDiscover instance) {
    FragmentBase_MembersInjector.injectMFirebaseAnalytics(instance, mFirebaseAnalyticsProvider.get());
    FragmentBase_MembersInjector.injectTinyDB(instance, tinyDBProvider.get());
    FragmentBase_MembersInjector.injectAppContext(instance, appContextProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(FragmentDiscover instance,
      DiscoverViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
