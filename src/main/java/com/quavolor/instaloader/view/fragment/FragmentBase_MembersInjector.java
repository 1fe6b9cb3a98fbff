/*
 * Fills the three dependency fields that FragmentBase declares: analytics, TinyDB and a Context
 * stored as appContext. Each provider is queried once per injectMembers call, in that order, and
 * its result is assigned directly to the instance. The public static setters let injectors for
 * FragmentBase subclasses fill the same inherited fields without duplicating the assignments. The
 * constructor and create only keep the providers.
 */
package com.quavolor.instaloader.view.fragment;

import android.content.Context;

import com.quavolor.instaloader.database.TinyDB;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentBase_MembersInjector implements MembersInjector<FragmentBase> {
  private final Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider;

  private final Provider<TinyDB> tinyDBProvider;

  /**
   * Source of the Context written into appContext; its result is read again on every injection and
   * is not cached here.
   */
  private final Provider<Context> appContextProvider;

  public FragmentBase_MembersInjector(Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider,
      Provider<TinyDB> tinyDBProvider, Provider<Context> appContextProvider) {
    this.mFirebaseAnalyticsProvider = mFirebaseAnalyticsProvider;
    this.tinyDBProvider = tinyDBProvider;
    this.appContextProvider = appContextProvider;
  }

  public static MembersInjector<FragmentBase> create(
      Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider, Provider<TinyDB> tinyDBProvider,
      Provider<Context> appContextProvider) {
    return new FragmentBase_MembersInjector(mFirebaseAnalyticsProvider, tinyDBProvider, appContextProvider);
  }

  /**
   * A null instance fails with NullPointerException at the first assignment, after the analytics
   * provider has already been called.
   */
  @Override
  public void injectMembers(FragmentBase instance) {
    injectMFirebaseAnalytics(instance, mFirebaseAnalyticsProvider.get());
    injectTinyDB(instance, tinyDBProvider.get());
    injectAppContext(instance, appContextProvider.get());
  }

  public static void injectMFirebaseAnalytics(FragmentBase instance,
      FirebaseAnalytics mFirebaseAnalytics) {
    instance.mFirebaseAnalytics = mFirebaseAnalytics;
  }

  public static void injectTinyDB(FragmentBase instance, TinyDB tinyDB) {
    instance.tinyDB = tinyDB;
  }

  public static void injectAppContext(FragmentBase instance, Context appContext) {
    instance.appContext = appContext;
  }
}
