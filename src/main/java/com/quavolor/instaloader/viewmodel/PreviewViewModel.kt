/*
 * Holds the story being previewed and pushes view state through behavior subjects, which replay
 * their latest value to a view that subscribes later. On creation it reads the interstitial ad
 * frequency from remote config. setStoryItemEntity chooses the single-story or media-list display,
 * sets the wallpaper icon and selects the pager page. Later page changes arrive through
 * updatePagerPosition, and the export methods send the item on the current page to ExportManager.
 * setStoryItemEntity must run before updatePagerPosition or any export, because
 * storyItemWithPagerPosition is lateinit and reading it earlier throws
 * UninitializedPropertyAccessException.
 */
package com.quavolor.instaloader.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quavolor.instaloader.database.MediaItemEntity
import com.quavolor.instaloader.database.RemoteKeys
import com.quavolor.instaloader.database.StoryItemEntity
import com.quavolor.instaloader.managers.ExportManager
import com.quavolor.instaloader.managers.ExportManager.ExportAction
import com.quavolor.instaloader.model.StoryItemWithPagerPosition
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class PreviewViewModel(
    private val exportManager: ExportManager,
    private val firebaseRemoteConfig: FirebaseRemoteConfig
) : BaseViewModel() {

    private lateinit var storyItemWithPagerPosition: StoryItemWithPagerPosition
    /**
     * Index into storyMediaItems that performExportAction reads; it is 0 until a position is set
     * and is ignored when the story has no media items.
     */
    private var currentPagerPosition: Int = 0

    private val adFreqLoadsSubject: BehaviorSubject<Int> = BehaviorSubject.create()
    val adFreqLoads: Observable<Int> = adFreqLoadsSubject.hide()

    private val storyFragmentShowsSubject: BehaviorSubject<StoryItemEntity> =
        BehaviorSubject.create()
    val storyFragmentShows: Observable<StoryItemEntity> = storyFragmentShowsSubject.hide()

    private val mediaFragmentShowsSubject: BehaviorSubject<List<MediaItemEntity>> =
        BehaviorSubject.create()
    val mediaFragmentShows: Observable<List<MediaItemEntity>> = mediaFragmentShowsSubject.hide()

    private val viewPagerChangesSubject: BehaviorSubject<Int> = BehaviorSubject.create()
    val viewPagerChanges: Observable<Int> = viewPagerChangesSubject.hide()

    private val wallpaperIconVisibilityChangesSubject: BehaviorSubject<Boolean> =
        BehaviorSubject.create()
    val wallpaperIconVisibilityChanges: Observable<Boolean> =
        wallpaperIconVisibilityChangesSubject.hide()

    private val mediaItemsSavesSubject: BehaviorSubject<Unit> = BehaviorSubject.create()
    val mediaItemsSaves: Observable<Unit> = mediaItemsSavesSubject.hide()

    override fun mainViewCreated() {
        assembleInterAd()
    }

    override fun mainViewResumed() {}

    override fun mainViewPaused() {}

    private fun assembleInterAd() {
        val adLoadFreq =
            firebaseRemoteConfig.getLong(RemoteKeys.InterAdFreq.key)
        // The Long from remote config is narrowed with toInt, so a value above Int.MAX_VALUE keeps
        // only its low 32 bits.
        adFreqLoadsSubject.onNext(adLoadFreq.toInt())
    }

    override fun mainViewDestroyed() {
    }

    fun updatePagerPosition(pagerPosition: Int) {
        this.currentPagerPosition = pagerPosition

        val storyItemEntity = storyItemWithPagerPosition.storyItemEntity
        val mediaItemsList = storyItemEntity.storyMediaItems

        // A story with media items shows the item at pagerPosition, which must be in the list, or
        // indexing throws; a story without them shows itself.
        val isVideoOnPager =
            if (mediaItemsList.isEmpty().not()) mediaItemsList[pagerPosition].mediaIsVideo
            else storyItemEntity.storyIsVideo
        // The wallpaper icon shows only for non-video content; if the item at position 2 is a
        // video, false is emitted and the icon hides.
        wallpaperIconVisibilityChangesSubject.onNext(!isVideoOnPager)
    }

    fun setStoryItemEntity(storyItemWithPagerPosition: StoryItemWithPagerPosition) {
        this.storyItemWithPagerPosition = storyItemWithPagerPosition
        val storyItemEntity = storyItemWithPagerPosition.storyItemEntity
        val mediaItemsList = storyItemEntity.storyMediaItems

        // Handle case explicitly here for single story
        if (mediaItemsList.isEmpty()) {
            storyFragmentShowsSubject.onNext(storyItemEntity)
        } else {
            mediaFragmentShowsSubject.onNext(mediaItemsList)
        }

        // Update wallpaper icon
        updatePagerPosition(storyItemWithPagerPosition.pagerPosition)
        // The page sent to the view equals the position updatePagerPosition has just stored, so an
        // export made right after acts on the page shown.
        viewPagerChangesSubject.onNext(storyItemWithPagerPosition.pagerPosition)
    }

    fun setAsWallpaper() {
        performExportAction(ExportAction.Wallpaper)
    }

    fun save() {
        performExportAction(ExportAction.Save)
    }

    fun repost() {
        performExportAction(ExportAction.Repost)
    }

    fun share() {
        performExportAction(ExportAction.Share)
    }

    private fun performExportAction(exportAction: ExportAction) {
        val storyItemEntity = storyItemWithPagerPosition.storyItemEntity
        val mediaItemsList = storyItemEntity.storyMediaItems

        // Same choice as in setStoryItemEntity: an empty list exports the story itself, otherwise
        // the media item at currentPagerPosition is exported, e.g. position 1 exports the second
        // item.
        val action = if (mediaItemsList.isEmpty()) {
            exportManager.handleOptionClick(
                storyItemEntity,
                exportAction
            )
        } else {
            exportManager.handleOptionClick(
                mediaItemsList[currentPagerPosition],
                exportAction
            )
        }

        // This sits after observeOn, so it runs on the main thread. Only Save emits to
        // mediaItemsSaves.
        action.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                if (exportAction == ExportAction.Save) {
                    mediaItemsSavesSubject.onNext(Unit)
                }
            }
            .subscribe(
                {
                    Timber.d("Action Completed")
                },
                {
                    Timber.e(it)
                }
            )
            .autoDispose()
    }

    /**
     * Builds PreviewViewModel for ViewModelProvider from the two dependencies it is given.
     */
    class Factory(
        private val exportManager: ExportManager,
        private val firebaseRemoteConfig: FirebaseRemoteConfig
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Passes only when modelClass is PreviewViewModel or a supertype of it, which keeps
            // the unchecked cast below valid.
            if (!modelClass.isAssignableFrom(PreviewViewModel::class.java))
                throw IllegalArgumentException("Unknown ViewModel class")
            try {
                return PreviewViewModel(exportManager, firebaseRemoteConfig) as T
            } catch (e: Exception) {
                // Any exception from the constructor is rethrown wrapped in a RuntimeException.
                throw RuntimeException(e)
            }
        }
    }
}
