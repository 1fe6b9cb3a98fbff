/*
 * Populates a FragmentSettings with the three FragmentBase dependencies and a
 * SettingsViewModel.Factory. The inherited analytics, TinyDB and appContext fields are set through
 * FragmentBase_MembersInjector's static setters, so base wiring is written only once. This class
 * writes only the factory field itself. The constructor and create just capture the providers, and
 * each injectMembers call asks every provider for one fresh get.
 */
package com.quavolor.instaloader.view.fragment;

import android.content.Context;

import com.quavolor.instaloader.database.TinyDB;
import com.quavolor.instaloader.viewmodel.SettingsViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentSettings_MembersInjector implements MembersInjector<FragmentSettings> {
  private final Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider;

  private final Provider<TinyDB> tinyDBProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<SettingsViewModel.Factory> viewModelFactoryProvider;

  /**
   * Arguments must arrive in the same order as in create, analytics, TinyDB, context and then
   * factory; they are only stored.
   */
  public FragmentSettings_MembersInjector(Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider,
      Provider<TinyDB> tinyDBProvider, Provider<Context> appContextProvider,
      Provider<SettingsViewModel.Factory> viewModelFactoryProvider) {
    this.mFirebaseAnalyticsProvider = mFirebaseAnalyticsProvider;
    this.tinyDBProvider = tinyDBProvider;
    this.appContextProvider = appContextProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<FragmentSettings> create(
      Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider, Provider<TinyDB> tinyDBProvider,
      Provider<Context> appContextProvider,
      Provider<SettingsViewModel.Factory> viewModelFactoryProvider) {
    return new FragmentSettings_MembersInjector(mFirebaseAnalyticsProvider, tinyDBProvider, appContextProvider, viewModelFactoryProvider);
  }

  /**
   * Base fields are filled before the factory; if any get throws, the writes already made are not
   * undone.
   */
  @Override
  public void injectMembers(FragmentSettings instance) {
    FragmentBase_MembersInjector.injectMFirebaseAnalytics(instance, mFirebaseAnalyticsProvider.get());
    FragmentBase_MembersInjector.injectTinyDB(instance, tinyDBProvider.get());
    FragmentBase_MembersInjector.injectAppContext(instance, appContextProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(FragmentSettings instance,
      SettingsViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
