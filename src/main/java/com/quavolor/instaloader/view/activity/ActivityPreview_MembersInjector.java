/*
 * Populates an ActivityPreview with analytics, TinyDB and a PreviewViewModel.Factory, using one
 * get per provider on each injectMembers call. The two inherited fields go through
 * ActivityBase_MembersInjector's static setters, so base-class wiring is written in one place.
 * This class sets only the view-model factory itself. The providers are only stored at
 * construction, so each injection sees whatever the providers return at that moment.
 */
package com.quavolor.instaloader.view.activity;

import com.quavolor.instaloader.database.TinyDB;
import com.quavolor.instaloader.viewmodel.PreviewViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityPreview_MembersInjector implements MembersInjector<ActivityPreview> {
  private final Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider;

  private final Provider<TinyDB> tinyDBProvider;

  private final Provider<PreviewViewModel.Factory> viewModelFactoryProvider;

  public ActivityPreview_MembersInjector(Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider,
      Provider<TinyDB> tinyDBProvider, Provider<PreviewViewModel.Factory> viewModelFactoryProvider) {
    this.mFirebaseAnalyticsProvider = mFirebaseAnalyticsProvider;
    this.tinyDBProvider = tinyDBProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ActivityPreview> create(
      Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider, Provider<TinyDB> tinyDBProvider,
      Provider<PreviewViewModel.Factory> viewModelFactoryProvider) {
    return new ActivityPreview_MembersInjector(mFirebaseAnalyticsProvider, tinyDBProvider, viewModelFactoryProvider);
  }

  /**
   * Writes happen in sequence with no rollback, so a failing provider leaves earlier fields set
   * and later ones untouched.
   */
  @Override
  public void injectMembers(ActivityPreview instance) {
    ActivityBase_MembersInjector.injectMFirebaseAnalytics(instance, mFirebaseAnalyticsProvider.get());
    ActivityBase_MembersInjector.injectTinyDB(instance, tinyDBProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Because it is static, callers can set the factory on an instance without building an injector
   * or holding any providers.
   */
  public static void injectViewModelFactory(ActivityPreview instance,
      PreviewViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
