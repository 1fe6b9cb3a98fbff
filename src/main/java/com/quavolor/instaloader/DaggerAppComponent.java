/*
 * Builds the app's dependency graph and injects it into activities and fragments. The Builder
 * collects three modules, and its build() creates the component, whose constructor turns every
 * module factory into a memoizing provider. The inject methods then copy instances from those
 * providers into fields of the screens that ask for them. Each provider is wrapped in DoubleCheck,
 * so any dependency is created on its first get() and the same instance is reused for the life of
 * this component. That means all screens share one TinyDB, one analytics instance and one
 * database. Callers must build the component through the Builder before any inject call.
 */
package com.quavolor.instaloader;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;

import com.quavolor.instaloader.database.Database;
import com.quavolor.instaloader.database.StoryItemDao;
import com.quavolor.instaloader.database.TinyDB;
import com.quavolor.instaloader.managers.DownloadsManager;
import com.quavolor.instaloader.managers.ExportManager;
import com.quavolor.instaloader.managers.SettingsManager;
import com.quavolor.instaloader.managers.StoriesManager;
import com.quavolor.instaloader.module.InstaLoaderModule;
import com.quavolor.instaloader.module.InstaLoaderModule_ProvideClipboardManagerFactory;
import com.quavolor.instaloader.module.InstaLoaderModule_ProvideContextFactory;
import com.quavolor.instaloader.module.InstaLoaderModule_ProvideDownloadManagerFactory;
import com.quavolor.instaloader.module.InstaLoaderModule_ProvideDownloadsManagerFactory;
import com.quavolor.instaloader.module.InstaLoaderModule_ProvideExportManagerFactory;
import com.quavolor.instaloader.module.InstaLoaderModule_ProvideFirebaseAnalyticsFactory;
import com.quavolor.instaloader.module.InstaLoaderModule_ProvideFirebaseRemoteConfigFactory;
import com.quavolor.instaloader.module.InstaLoaderModule_ProvidePlayItDatabaseFactory;
import com.quavolor.instaloader.module.InstaLoaderModule_ProvideSettingsManagerFactory;
import com.quavolor.instaloader.module.InstaLoaderModule_ProvideStoriesManagerFactory;
import com.quavolor.instaloader.module.InstaLoaderModule_ProvideStoryItemDaoFactory;
import com.quavolor.instaloader.module.InstaLoaderModule_ProvideTinyDbFactory;
import com.quavolor.instaloader.module.NetworkModule;
import com.quavolor.instaloader.module.NetworkModule_ProvidesGsonConverterFactoryFactory;
import com.quavolor.instaloader.module.NetworkModule_ProvidesWebServiceFactory;
import com.quavolor.instaloader.module.ViewModelFactoryModule;
import com.quavolor.instaloader.module.ViewModelFactoryModule_ProvideDiscoverViewModelFactoryFactory;
import com.quavolor.instaloader.module.ViewModelFactoryModule_ProvideMainViewModelFactoryFactory;
import com.quavolor.instaloader.module.ViewModelFactoryModule_ProvidePreviewViewModelFactoryFactory;
import com.quavolor.instaloader.module.ViewModelFactoryModule_ProvideSettingsViewModelFactoryFactory;
import com.quavolor.instaloader.module.ViewModelFactoryModule_ProvideStoriesViewModelFactoryFactory;
import com.quavolor.instaloader.module.ViewModelFactoryModule_ProvideStoryPreviewViewModelFactoryFactory;
import com.quavolor.instaloader.network.WebService;
import com.quavolor.instaloader.view.activity.ActivityBase;
import com.quavolor.instaloader.view.activity.ActivityBase_MembersInjector;
import com.quavolor.instaloader.view.activity.ActivityMain;
import com.quavolor.instaloader.view.activity.ActivityMain_MembersInjector;
import com.quavolor.instaloader.view.activity.ActivityPreview;
import com.quavolor.instaloader.view.activity.ActivityPreview_MembersInjector;
import com.quavolor.instaloader.view.fragment.FragmentBase;
import com.quavolor.instaloader.view.fragment.FragmentBase_MembersInjector;
import com.quavolor.instaloader.view.fragment.FragmentDiscover;
import com.quavolor.instaloader.view.fragment.FragmentDiscover_MembersInjector;
import com.quavolor.instaloader.view.fragment.FragmentPreview;
import com.quavolor.instaloader.view.fragment.FragmentPreview_MembersInjector;
import com.quavolor.instaloader.view.fragment.FragmentSettings;
import com.quavolor.instaloader.view.fragment.FragmentSettings_MembersInjector;
import com.quavolor.instaloader.view.fragment.FragmentStories;
import com.quavolor.instaloader.view.fragment.FragmentStories_MembersInjector;
import com.quavolor.instaloader.viewmodel.DiscoverViewModel;
import com.quavolor.instaloader.viewmodel.MainViewModel;
import com.quavolor.instaloader.viewmodel.PreviewViewModel;
import com.quavolor.instaloader.viewmodel.SettingsViewModel;
import com.quavolor.instaloader.viewmodel.StoriesViewModel;
import com.quavolor.instaloader.viewmodel.StoryPreviewViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each field holds the provider for one dependency type. The fields are assigned once in
 * initialize() and only read after that.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Root of most chains: analytics, TinyDB, database, clipboard, download manager and the managers
   * below all receive this provider. FragmentBase subclasses also receive its value as their app
   * context.
   */
  private Provider<Context> provideContextProvider;

  private Provider<FirebaseAnalytics> provideFirebaseAnalyticsProvider;

  private Provider<TinyDB> provideTinyDbProvider;

  private Provider<SettingsManager> provideSettingsManagerProvider;

  private Provider<FirebaseRemoteConfig> provideFirebaseRemoteConfigProvider;

  private Provider<MainViewModel.Factory> provideMainViewModelFactoryProvider;

  /**
   * The database provider is consumed only by the story DAO provider, so there is one database
   * behind every DAO user.
   */
  private Provider<Database> providePlayItDatabaseProvider;

  /**
   * One shared DAO feeds both ExportManager and StoriesManager, so both work against the same
   * instance.
   */
  private Provider<StoryItemDao> provideStoryItemDaoProvider;

  private Provider<ExportManager> provideExportManagerProvider;

  private Provider<PreviewViewModel.Factory> providePreviewViewModelFactoryProvider;

  private Provider<GsonConverterFactory> providesGsonConverterFactoryProvider;

  private Provider<WebService> providesWebServiceProvider;

  private Provider<ClipboardManager> provideClipboardManagerProvider;

  private Provider<StoriesManager> provideStoriesManagerProvider;

  private Provider<DownloadManager> provideDownloadManagerProvider;

  private Provider<DownloadsManager> provideDownloadsManagerProvider;

  private Provider<DiscoverViewModel.Factory> provideDiscoverViewModelFactoryProvider;

  private Provider<StoriesViewModel.Factory> provideStoriesViewModelFactoryProvider;

  private Provider<SettingsViewModel.Factory> provideSettingsViewModelFactoryProvider;

  private Provider<StoryPreviewViewModel.Factory> provideStoryPreviewViewModelFactoryProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters because each factory captures the provider objects passed to it at
   * this moment. The database provider is set before the DAO provider that takes it, and the DAO
   * provider is set before the export and stories managers. If that order were reversed, the
   * factory would capture a still-null field. Creating providers here does not build any
   * dependency; DoubleCheck defers that to the first get().
   */
  private void initialize(final Builder builder) {
    this.provideContextProvider =
        DoubleCheck.provider(
            InstaLoaderModule_ProvideContextFactory.create(builder.instaLoaderModule));
    this.provideFirebaseAnalyticsProvider =
        DoubleCheck.provider(
            InstaLoaderModule_ProvideFirebaseAnalyticsFactory.create(
                builder.instaLoaderModule, provideContextProvider));
    this.provideTinyDbProvider =
        DoubleCheck.provider(
            InstaLoaderModule_ProvideTinyDbFactory.create(
                builder.instaLoaderModule, provideContextProvider));
    this.provideSettingsManagerProvider =
        DoubleCheck.provider(
            InstaLoaderModule_ProvideSettingsManagerFactory.create(
                builder.instaLoaderModule, provideTinyDbProvider));
    // Unlike most module providers, remote config is created from the module alone, without the
    // context provider.
    this.provideFirebaseRemoteConfigProvider =
        DoubleCheck.provider(
            InstaLoaderModule_ProvideFirebaseRemoteConfigFactory.create(
                builder.instaLoaderModule));
    // The main view-model factory needs settings and remote config. Because it is memoized, every
    // ActivityMain injected by this component receives the same factory object.
    this.provideMainViewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactoryModule_ProvideMainViewModelFactoryFactory.create(
                builder.viewModelFactoryModule,
                provideSettingsManagerProvider,
                provideFirebaseRemoteConfigProvider));
    this.providePlayItDatabaseProvider =
        DoubleCheck.provider(
            InstaLoaderModule_ProvidePlayItDatabaseFactory.create(
                builder.instaLoaderModule, provideContextProvider));
    this.provideStoryItemDaoProvider =
        DoubleCheck.provider(
            InstaLoaderModule_ProvideStoryItemDaoFactory.create(
                builder.instaLoaderModule, providePlayItDatabaseProvider));
    this.provideExportManagerProvider =
        DoubleCheck.provider(
            InstaLoaderModule_ProvideExportManagerFactory.create(
                builder.instaLoaderModule, provideContextProvider, provideStoryItemDaoProvider));
    // The preview factory shares the export manager and remote config with the other screens. This
    // is the factory ActivityPreview receives, not FragmentPreview.
    this.providePreviewViewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactoryModule_ProvidePreviewViewModelFactoryFactory.create(
                builder.viewModelFactoryModule,
                provideExportManagerProvider,
                provideFirebaseRemoteConfigProvider));
    // The Gson converter provider comes from the network module, which build() defaults to a new
    // NetworkModule when none was set.
    this.providesGsonConverterFactoryProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesGsonConverterFactoryFactory.create(builder.networkModule));
    // The web service is built over the converter provider above. Only the Discover factory
    // consumes it, so nothing network-related is created until a FragmentDiscover is injected.
    this.providesWebServiceProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesWebServiceFactory.create(
                builder.networkModule, providesGsonConverterFactoryProvider));
    this.provideClipboardManagerProvider =
        DoubleCheck.provider(
            InstaLoaderModule_ProvideClipboardManagerFactory.create(
                builder.instaLoaderModule, provideContextProvider));
    this.provideStoriesManagerProvider =
        DoubleCheck.provider(
            InstaLoaderModule_ProvideStoriesManagerFactory.create(
                builder.instaLoaderModule, provideContextProvider, provideStoryItemDaoProvider));
    this.provideDownloadManagerProvider =
        DoubleCheck.provider(
            InstaLoaderModule_ProvideDownloadManagerFactory.create(
                builder.instaLoaderModule, provideContextProvider));
    // The downloads manager takes both the context and the system DownloadManager provider
    // assigned just above. Discover and Stories both depend on it and share one instance.
    this.provideDownloadsManagerProvider =
        DoubleCheck.provider(
            InstaLoaderModule_ProvideDownloadsManagerFactory.create(
                builder.instaLoaderModule, provideContextProvider, provideDownloadManagerProvider));
    // Discover has the widest dependency set: the web service, clipboard, stories manager and
    // downloads manager. All four are passed as providers, not instances.
    this.provideDiscoverViewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactoryModule_ProvideDiscoverViewModelFactoryFactory.create(
                builder.viewModelFactoryModule,
                providesWebServiceProvider,
                provideClipboardManagerProvider,
                provideStoriesManagerProvider,
                provideDownloadsManagerProvider));
    // The stories factory combines the stories, downloads and export managers. Through the shared
    // DAO, it sees the same data that Discover and Settings see.
    this.provideStoriesViewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactoryModule_ProvideStoriesViewModelFactoryFactory.create(
                builder.viewModelFactoryModule,
                provideStoriesManagerProvider,
                provideDownloadsManagerProvider,
                provideExportManagerProvider));
    this.provideSettingsViewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactoryModule_ProvideSettingsViewModelFactoryFactory.create(
                builder.viewModelFactoryModule,
                provideSettingsManagerProvider,
                provideStoriesManagerProvider));
    // The story-preview factory depends only on the settings manager. FragmentPreview receives it
    // at injection.
    this.provideStoryPreviewViewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactoryModule_ProvideStoryPreviewViewModelFactoryFactory.create(
                builder.viewModelFactoryModule, provideSettingsManagerProvider));
  }

  /**
   * There is nothing to inject into the application, so this call has no effect. It still exists
   * to satisfy AppComponent.
   */
  @Override
  public void inject(InstaLoaderApplication application) {}

  /**
   * Each public inject overload delegates to a private helper that fills the fields for that exact
   * type. The overload is chosen by the static type of the argument.
   */
  @Override
  public void inject(ActivityBase activityBase) {
    injectActivityBase(activityBase);
  }

  @Override
  public void inject(ActivityMain activityMain) {
    injectActivityMain(activityMain);
  }

  @Override
  public void inject(ActivityPreview activityPreview) {
    injectActivityPreview(activityPreview);
  }

  @Override
  public void inject(FragmentBase fragmentBase) {
    injectFragmentBase(fragmentBase);
  }

  @Override
  public void inject(FragmentDiscover fragmentDiscover) {
    injectFragmentDiscover(fragmentDiscover);
  }

  @Override
  public void inject(FragmentStories fragmentStories) {
    injectFragmentStories(fragmentStories);
  }

  @Override
  public void inject(FragmentSettings fragmentSettings) {
    injectFragmentSettings(fragmentSettings);
  }

  @Override
  public void inject(FragmentPreview fragmentPreview) {
    injectFragmentPreview(fragmentPreview);
  }

  /**
   * Sets the two fields every activity shares. The helpers for the concrete activities repeat
   * these two calls because they are not routed through this method.
   */
  private ActivityBase injectActivityBase(ActivityBase instance) {
    ActivityBase_MembersInjector.injectMFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    ActivityBase_MembersInjector.injectTinyDB(instance, provideTinyDbProvider.get());
    return instance;
  }

  /**
   * Base-class fields are filled first, then the screen-specific view-model factory. Skipping the
   * base calls here would leave analytics and TinyDB null in ActivityMain.
   */
  private ActivityMain injectActivityMain(ActivityMain instance) {
    ActivityBase_MembersInjector.injectMFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    ActivityBase_MembersInjector.injectTinyDB(instance, provideTinyDbProvider.get());
    ActivityMain_MembersInjector.injectViewModelFactory(
        instance, provideMainViewModelFactoryProvider.get());
    return instance;
  }

  /**
   * Same pattern as ActivityMain, but with the preview view-model factory.
   */
  private ActivityPreview injectActivityPreview(ActivityPreview instance) {
    ActivityBase_MembersInjector.injectMFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    ActivityBase_MembersInjector.injectTinyDB(instance, provideTinyDbProvider.get());
    ActivityPreview_MembersInjector.injectViewModelFactory(
        instance, providePreviewViewModelFactoryProvider.get());
    return instance;
  }

  /**
   * Fragments get one field more than activities: the app-wide context from the module. This is
   * not the host activity's context.
   */
  private FragmentBase injectFragmentBase(FragmentBase instance) {
    FragmentBase_MembersInjector.injectMFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    FragmentBase_MembersInjector.injectTinyDB(instance, provideTinyDbProvider.get());
    FragmentBase_MembersInjector.injectAppContext(instance, provideContextProvider.get());
    return instance;
  }

  /**
   * Runs the three FragmentBase injections, then sets the Discover view-model factory. The first
   * get() here creates the Discover factory through DoubleCheck.
   */
  private FragmentDiscover injectFragmentDiscover(FragmentDiscover instance) {
    FragmentBase_MembersInjector.injectMFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    FragmentBase_MembersInjector.injectTinyDB(instance, provideTinyDbProvider.get());
    FragmentBase_MembersInjector.injectAppContext(instance, provideContextProvider.get());
    FragmentDiscover_MembersInjector.injectViewModelFactory(
        instance, provideDiscoverViewModelFactoryProvider.get());
    return instance;
  }

  /**
   * Same base injections as Discover, then the stories view-model factory, which shares managers
   * with Discover and Settings.
   */
  private FragmentStories injectFragmentStories(FragmentStories instance) {
    FragmentBase_MembersInjector.injectMFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    FragmentBase_MembersInjector.injectTinyDB(instance, provideTinyDbProvider.get());
    FragmentBase_MembersInjector.injectAppContext(instance, provideContextProvider.get());
    FragmentStories_MembersInjector.injectViewModelFactory(
        instance, provideStoriesViewModelFactoryProvider.get());
    return instance;
  }

  /**
   * Settings receives its own factory, built over the shared settings and stories managers.
   */
  private FragmentSettings injectFragmentSettings(FragmentSettings instance) {
    FragmentBase_MembersInjector.injectMFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    FragmentBase_MembersInjector.injectTinyDB(instance, provideTinyDbProvider.get());
    FragmentBase_MembersInjector.injectAppContext(instance, provideContextProvider.get());
    FragmentSettings_MembersInjector.injectViewModelFactory(
        instance, provideSettingsViewModelFactoryProvider.get());
    return instance;
  }

  /**
   * FragmentPreview is paired with the story-preview factory. The preview view-model factory goes
   * to ActivityPreview instead.
   */
  private FragmentPreview injectFragmentPreview(FragmentPreview instance) {
    FragmentBase_MembersInjector.injectMFirebaseAnalytics(
        instance, provideFirebaseAnalyticsProvider.get());
    FragmentBase_MembersInjector.injectTinyDB(instance, provideTinyDbProvider.get());
    FragmentBase_MembersInjector.injectAppContext(instance, provideContextProvider.get());
    FragmentPreview_MembersInjector.injectViewModelFactory(
        instance, provideStoryPreviewViewModelFactoryProvider.get());
    return instance;
  }

  /**
   * Holds the modules until build(). Only builder() can create one, because the constructor is
   * private.
   */
  public static final class Builder {
    private InstaLoaderModule instaLoaderModule;

    private ViewModelFactoryModule viewModelFactoryModule;

    private NetworkModule networkModule;

    private Builder() {}

    /**
     * The only required input is the InstaLoaderModule; the other two modules fall back to no-arg
     * instances. For example, builder().networkModule(n).build() with no InstaLoaderModule throws
     * IllegalStateException naming that module's canonical class name. The same builder with an
     * InstaLoaderModule set keeps n and creates a default ViewModelFactoryModule.
     */
    public AppComponent build() {
      if (instaLoaderModule == null) {
        throw new IllegalStateException(
            InstaLoaderModule.class.getCanonicalName() + " must be set");
      }
      if (viewModelFactoryModule == null) {
        this.viewModelFactoryModule = new ViewModelFactoryModule();
      }
      // A caller-supplied NetworkModule takes priority; a default is only created when none was
      // passed.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      // The component reads the builder's module fields only during construction, inside
      // initialize().
      return new DaggerAppComponent(this);
    }

    /**
     * checkNotNull rejects null immediately with a NullPointerException, so the only way to reach
     * the IllegalStateException in build() is to never call this setter. A second call replaces
     * the earlier module.
     */
    public Builder instaLoaderModule(InstaLoaderModule instaLoaderModule) {
      this.instaLoaderModule = Preconditions.checkNotNull(instaLoaderModule);
      return this;
    }

    /**
     * Optional setter. It returns the same builder so calls can be chained, and it rejects null at
     * the call, like the setter above.
     */
    public Builder viewModelFactoryModule(ViewModelFactoryModule viewModelFactoryModule) {
      this.viewModelFactoryModule = Preconditions.checkNotNull(viewModelFactoryModule);
      return this;
    }

    /**
     * Optional setter. Without it, build() creates a default NetworkModule for the converter and
     * web service providers.
     */
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
