/*
 * Builds one factory per ViewModel as a Dagger singleton, handing each the managers and services
 * it needs from the graph so screens never construct dependencies themselves. Because the
 * factories are singletons and so are the managers from InstaLoaderModule, every ViewModel a
 * factory creates shares the same SettingsManager, StoriesManager, DownloadsManager and
 * ExportManager instances.
 */
package com.quavolor.instaloader.module

import android.content.ClipboardManager

import com.quavolor.instaloader.managers.DownloadsManager
import com.quavolor.instaloader.managers.ExportManager
import com.quavolor.instaloader.managers.SettingsManager
import com.quavolor.instaloader.managers.StoriesManager
import com.quavolor.instaloader.network.WebService
import com.quavolor.instaloader.viewmodel.DiscoverViewModel
import com.quavolor.instaloader.viewmodel.MainViewModel
import com.quavolor.instaloader.viewmodel.PreviewViewModel
import com.quavolor.instaloader.viewmodel.SettingsViewModel
import com.quavolor.instaloader.viewmodel.StoriesViewModel
import com.quavolor.instaloader.viewmodel.StoryPreviewViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class ViewModelFactoryModule {

    @Provides
    @Singleton
    fun provideMainViewModelFactory(
        settingsManager: SettingsManager,
        firebaseRemoteConfig: FirebaseRemoteConfig
    ): MainViewModel.Factory {
        // Main and Preview factories both receive the single remote-config instance whose fetch
        // InstaLoaderModule starts when it is first provided.
        return MainViewModel.Factory(settingsManager, firebaseRemoteConfig)
    }

    @Provides
    @Singleton
    fun provideStoriesViewModelFactory(
        storiesManager: StoriesManager,
        downloadsManager: DownloadsManager,
        exportManager: ExportManager
    ): StoriesViewModel.Factory {
        return StoriesViewModel.Factory(storiesManager, downloadsManager, exportManager)
    }

    @Provides
    @Singleton
    fun provideDiscoverViewModelFactory(
        webService: WebService,
        clipboardManager: ClipboardManager,
        storiesManager: StoriesManager,
        downloadsManager: DownloadsManager
    ): DiscoverViewModel.Factory {
        // The ClipboardManager here is the system service cached in InstaLoaderModule;
        // StoriesManager and DownloadsManager are the same instances the Stories factory gets.
        return DiscoverViewModel.Factory(webService, clipboardManager, storiesManager, downloadsManager)
    }

    @Provides
    @Singleton
    fun provideSettingsViewModelFactory(
        settingsManager: SettingsManager,
        storiesManager: StoriesManager
    ): SettingsViewModel.Factory {
        // Settings changes made through this SettingsManager are visible to the Main and
        // StoryPreview factories, which hold the same instance.
        return SettingsViewModel.Factory(settingsManager, storiesManager)
    }

    @Provides
    @Singleton
    fun providePreviewViewModelFactory(exportManager: ExportManager, firebaseRemoteConfig: FirebaseRemoteConfig): PreviewViewModel.Factory {
        return PreviewViewModel.Factory(exportManager, firebaseRemoteConfig)
    }

    @Provides
    @Singleton
    fun provideStoryPreviewViewModelFactory(settingsManager: SettingsManager): StoryPreviewViewModel.Factory {
        return StoryPreviewViewModel.Factory(settingsManager)
    }

}
