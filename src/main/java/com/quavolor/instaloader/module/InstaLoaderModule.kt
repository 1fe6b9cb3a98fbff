/*
 * Supplies app-wide singletons to a Dagger graph, all derived from the Application passed to the
 * constructor, which is also served as the Context. Dagger fills each provider's parameters from
 * the other providers here, so data flows Context to Database to StoryItemDao to ExportManager and
 * StoriesManager, Context to TinyDB to SettingsManager, and Context to the system DownloadManager
 * to DownloadsManager. Each binding is created once per component on first request, and remote
 * config starts its fetch at that moment rather than at app start.
 */
package com.quavolor.instaloader.module

import android.app.Application
import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Context

import androidx.room.Room

import com.quavolor.instaloader.R
import com.quavolor.instaloader.database.Database
import com.quavolor.instaloader.database.StoryItemDao
import com.quavolor.instaloader.database.TinyDB
import com.quavolor.instaloader.managers.DownloadsManager
import com.quavolor.instaloader.managers.ExportManager
import com.quavolor.instaloader.managers.SettingsManager
import com.quavolor.instaloader.managers.StoriesManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import timber.log.Timber

@Module
class InstaLoaderModule(val app: Application) {

    @Provides
    @Singleton
    fun provideApplication(): Application {
        return app
    }

    @Provides
    @Singleton
    fun provideContext(): Context {
        // Serving the Application as Context means every Context-taking singleton below holds the
        // application context, not an activity, so it can safely live as long as the component.
        return app
    }

    @Provides
    @Singleton
    fun provideFirebaseAnalytics(context: Context): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(context)
    }

    @Provides
    @Singleton
    fun provideFirebaseRemoteConfig(): FirebaseRemoteConfig {
        // Configuration runs inside apply so the caller receives the same Firebase.remoteConfig
        // instance with its fetch already under way.
        return Firebase.remoteConfig.apply {
            //fetch once every 12 hours
            setConfigSettingsAsync(remoteConfigSettings {
                // 60 * 60 * 12 = 43200 seconds; fetch requests made sooner than that after a
                // successful fetch are served from cached values.
                minimumFetchIntervalInSeconds = 60 * 60 * 12
                fetchTimeoutInSeconds = 120
            })
            // These XML defaults are what consumers read until a fetched config has been
            // activated.
            setDefaultsAsync(R.xml.remote_config_defaults)
            // The task is not awaited; the instance is returned at once, so early reads may still
            // see defaults, and the listeners only log the outcome.
            fetchAndActivate()
                .addOnCompleteListener {
                    Timber.d("Remote config loaded successfully")
                }
                .addOnCanceledListener {
                    Timber.d("Remote config cancelled")
                }
                .addOnFailureListener {
                    Timber.d("Remote config failed to load $it")
                }
        }
    }

    @Provides
    @Singleton
    fun providePlayItDatabase(context: Context) : Database {
        // Opening an existing version-1 file runs MIGRATION_1_2; Room fails at open on a version
        // change that has no matching migration.
        return Room.databaseBuilder(context, Database::class.java, "insta_loader_database").addMigrations(
            Database.MIGRATION_1_2).build()
    }

    @Provides
    @Singleton
    fun provideStoryItemDao(db: Database) : StoryItemDao {
        // The DAO lives as long as the database singleton and is shared by ExportManager and
        // StoriesManager.
        return db.storyItemDao()
    }

    @Provides
    @Singleton
    fun provideTinyDb(context: Context): TinyDB {
        return TinyDB(context)
    }

    @Provides
    @Singleton
    fun provideDownloadsManager(context: Context, downloadManager: DownloadManager): DownloadsManager {
        return DownloadsManager(context, downloadManager)
    }

    @Provides
    @Singleton
    fun provideExportManager(context: Context, storyItemDao: StoryItemDao): ExportManager {
        return ExportManager(context, storyItemDao)
    }

    @Provides
    @Singleton
    fun provideSettingsManager(tinyDB: TinyDB): SettingsManager {
        return SettingsManager(tinyDB)
    }

    @Provides
    @Singleton
    fun provideStoriesManager(context: Context, storyItemDao: StoryItemDao): StoriesManager {
        return StoriesManager(context, storyItemDao)
    }

    @Provides
    @Singleton
    fun provideDownloadManager(context: Context): DownloadManager {
        // Looked up once and cached, then injected into DownloadsManager above.
        return context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    }

    @Provides
    @Singleton
    fun provideClipboardManager(context: Context): ClipboardManager {
        return context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

}
