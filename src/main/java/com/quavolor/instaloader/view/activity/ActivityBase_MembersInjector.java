/*
 * Fills the two dependency fields that ActivityBase declares, analytics and TinyDB, from providers
 * captured at construction. injectMembers asks each provider once per call and writes the result
 * straight into the instance, analytics first and TinyDB second. The static setters are public so
 * injectors for subclasses can reuse them for the inherited fields.
 */
package com.quavolor.instaloader.view.activity;

import com.quavolor.instaloader.database.TinyDB;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityBase_MembersInjector implements MembersInjector<ActivityBase> {
  private final Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider;

  private final Provider<TinyDB> tinyDBProvider;

  public ActivityBase_MembersInjector(Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider,
      Provider<TinyDB> tinyDBProvider) {
    this.mFirebaseAnalyticsProvider = mFirebaseAnalyticsProvider;
    this.tinyDBProvider = tinyDBProvider;
  }

  public static MembersInjector<ActivityBase> create(
      Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider, Provider<TinyDB> tinyDBProvider) {
    return new ActivityBase_MembersInjector(mFirebaseAnalyticsProvider, tinyDBProvider);
  }

  /**
   * A null instance throws NullPointerException on the first field write, after the analytics
   * provider has already been queried; TinyDB is then never fetched.
   */
  @Override
  public void injectMembers(ActivityBase instance) {
    injectMFirebaseAnalytics(instance, mFirebaseAnalyticsProvider.get());
    injectTinyDB(instance, tinyDBProvider.get());
  }

  public static void injectMFirebaseAnalytics(ActivityBase instance,
      FirebaseAnalytics mFirebaseAnalytics) {
    instance.mFirebaseAnalytics = mFirebaseAnalytics;
  }

  public static void injectTinyDB(ActivityBase instance, TinyDB tinyDB) {
    instance.tinyDB = tinyDB;
  }
}
