/*
 * Populates a FragmentPreview with analytics, TinyDB, an appContext Context and a
 * StoryPreviewViewModel.Factory. The first three fields are inherited from FragmentBase and are
 * written through FragmentBase_MembersInjector's static setters. Only the view-model factory is
 * written by this class. Each injectMembers call pulls one value from each of the four providers
 * stored at construction, so repeated injection asks the providers again.
 */
package com.quavolor.instaloader.view.fragment;

import android.content.Context;

import com.quavolor.instaloader.database.TinyDB;
import com.quavolor.instaloader.viewmodel.StoryPreviewViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentPreview_MembersInjector implements MembersInjector<FragmentPreview> {
  private final Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider;

  private final Provider<TinyDB> tinyDBProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<StoryPreviewViewModel.Factory> viewModelFactoryProvider;

  /**
   * The four providers are only stored here; nothing is fetched until injectMembers runs.
   */
  public FragmentPreview_MembersInjector(Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider,
      Provider<TinyDB> tinyDBProvider, Provider<Context> appContextProvider,
      Provider<StoryPreviewViewModel.Factory> viewModelFactoryProvider) {
    this.mFirebaseAnalyticsProvider = mFirebaseAnalyticsProvider;
    this.tinyDBProvider = tinyDBProvider;
    this.appContextProvider = appContextProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<FragmentPreview> create(
      Provider<FirebaseAnalytics> mFirebaseAnalyticsProvider, Provider<TinyDB> tinyDBProvider,
      Provider<Context> appContextProvider,
      Provider<StoryPreviewViewModel.Factory> viewModelFactoryProvider) {
    return new FragmentPreview_MembersInjector(mFirebaseAnalyticsProvider, tinyDBProvider, appContextProvider, viewModelFactoryProvider);
  }

  /**
   * The order is analytics, TinyDB, context, factory; a throwing provider leaves the earlier
   * fields written and the later ones unchanged.
   */
  @Override
  public void injectMembers(FragmentPreview instance) {
    FragmentBase_MembersInjector.injectMFirebaseAnalytics(instance, mFirebaseAnalyticsProvider.get());
    FragmentBase_MembersInjector.injectTinyDB(instance, tinyDBProvider.get());
    FragmentBase_MembersInjector.injectAppContext(instance, appContextProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Static, so callers can set the factory on an instance without building an injector or holding
   * any providers.
   */
  public static void injectViewModelFactory(FragmentPreview instance,
      StoryPreviewViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
