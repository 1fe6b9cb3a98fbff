/*
 * Populates an ActivityMain with analytics, TinyDB and a MainViewModel.Factory, each taken from
 * its provider once per injectMembers call. Analytics and TinyDB are fields that ActivityBase
 * declares, so they are written through ActivityBase_MembersInjector's static setters instead of
 * repeating that logic here. Only the view-model factory has its own setter in this class. The
 * constructor and create just hold the three providers, and nothing is fetched until injection
 * runs.
 */
package com.quavolor.instaloader.view.activity;

import com.quavolor.instaloader.database.TinyDB;
import com.quavolor.instaloader.viewmodel.MainViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityMain_MembersInjector implements MembersInjector<ActivityMain> {
  private final Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider;

  private final Provider<TinyDB> tinyDBProvider;

  private final Provider<MainViewModel.Factory> viewModelFactoryProvider;

  public ActivityMain_MembersInjector(Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider,
      Provider<TinyDB> tinyDBProvider, Provider<MainViewModel.Factory> viewModelFactoryProvider) {
    this.mFirebaseAnalyticsProvider = mFirebaseAnalyticsProvider;
    this.tinyDBProvider = tinyDBProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ActivityMain> create(
      Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider, Provider<TinyDB> tinyDBProvider,
      Provider<MainViewModel.Factory> viewModelFactoryProvider) {
    return new ActivityMain_MembersInjector(mFirebaseAnalyticsProvider, tinyDBProvider, viewModelFactoryProvider);
  }

  /**
   * Order is analytics, TinyDB, factory: if a later provider's get throws, the fields already
   * written keep their new values and the rest stay unchanged.
   */
  @Override
  public void injectMembers(ActivityMain instance) {
    ActivityBase_MembersInjector.injectMFirebaseAnalytics(instance, mFirebaseAnalyticsProvider.get());
    ActivityBase_MembersInjector.injectTinyDB(instance, tinyDBProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ActivityMain instance,
      MainViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
