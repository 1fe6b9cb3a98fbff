/*
 * Runs the stories screen, loading stored stories off the main thread and handing results and
 * one-shot events to the view through Rx subjects exposed as read-only observables. The list
 * reloads when the screen is created, when the stories manager reports an added story or a cleared
 * app cache, and after a removal. The options flow has a required order: storyMoreClicked records
 * which story and pager page the user is on, and storyOptionSelected later acts on that recorded
 * story. Choosing Remove takes two calls, first to request a confirmation dialog and then again
 * with the confirmation flag set.
 */
package com.quavolor.instaloader.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.quavolor.instaloader.database.StoryItemEntity
import com.quavolor.instaloader.managers.DownloadsManager
import com.quavolor.instaloader.managers.ExportManager
import com.quavolor.instaloader.managers.StoriesManager
import com.quavolor.instaloader.model.StoryItemWithPagerPosition

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import timber.log.Timber

class StoriesViewModel(private val storiesManager: StoriesManager,
                       private val downloadsManager: DownloadsManager,
                       private val exportManager: ExportManager)
    : BaseViewModel() {

    /**
     * Written only inside storyMoreClicked's doOnSubscribe; storyOptionSelected reading it before
     * any options request has been subscribed throws UninitializedPropertyAccessException.
     */
    private lateinit var currentStoryItemEntity: StoryItemEntity
    private var currentStoryPagerPosition: Int = 0

    /**
     * A BehaviorSubject replays the latest list, so a view that subscribes after loading finished
     * still receives it.
     */
    private val storyListLoadsSubject = BehaviorSubject.create<List<StoryItemEntity>>()
    val storyListLoads: Observable<List<StoryItemEntity>> = storyListLoadsSubject.hide()

    /**
     * Also a BehaviorSubject, so a late subscriber still learns that the last load failed or found
     * nothing.
     */
    private val storyListLoadFailsSubject = BehaviorSubject.create<Unit>()
    val storyListLoadFails: Observable<Unit> = storyListLoadFailsSubject.hide()

    /**
     * PublishSubjects like this one deliver navigation and dialog events only to views subscribed
     * at the moment of emission and never replay them.
     */
    private val storyOwnerPageStartsSubject = PublishSubject.create<String>()
    val storyOwnerPageStarts: Observable<String> = storyOwnerPageStartsSubject.hide()

    private val storyPreviewStartsSubject = PublishSubject.create<StoryItemWithPagerPosition>()
    val storyPreviewStarts: Observable<StoryItemWithPagerPosition> = storyPreviewStartsSubject.hide()

    private val storyRemovalConfirmDialogShowsSubject =
            PublishSubject.create<StoriesManager.StoryOption>()
    val storyRemovalConfirmDialogShows: Observable<StoriesManager.StoryOption> =
            storyRemovalConfirmDialogShowsSubject.hide()

    private val storyOptionShowsSubject =
            PublishSubject.create<List<StoriesManager.StoryOption>>()
    val storyOptionShows: Observable<List<StoriesManager.StoryOption>> =
            storyOptionShowsSubject.hide()

    private val storySavesSubject = PublishSubject.create<Unit>()
    val storySaves: Observable<Unit> = storySavesSubject.hide()

    /**
     * Loads once immediately, then reloads on every story-add or cache-clear event for as long as
     * those subscriptions live.
     */
    override fun mainViewCreated() {
        startDiscoveringContent()

        storiesManager.getStoryAdds()
                .subscribe {
                    startDiscoveringContent()
                }.apply {
                    autoDispose()
                }

        storiesManager.getAppCacheClears()
                .subscribe {
                    startDiscoveringContent()
                }.apply {
                    autoDispose()
                }
    }

    override fun mainViewResumed() {
        //no-op
    }

    override fun mainViewPaused() {
        //no-op
    }

    override fun mainViewDestroyed() {
        //no-op
    }

    /**
     * An empty result is reported on the failure stream, not as an empty list, so the view sees
     * the same signal for "no stories" and for an error. Each call starts a new subscription, so
     * overlapping reloads can each emit in turn.
     */
    fun startDiscoveringContent() {
        storiesManager.getStories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isEmpty()) storyListLoadFailsSubject.onNext(Unit)
                    else storyListLoadsSubject.onNext(it)
                }, {
                    storyListLoadFailsSubject.onNext(Unit)
                    Timber.e(it)
                }).apply {
                    autoDispose()
                }
    }

    fun storyOwnerClicked(storyItemEntity: StoryItemEntity) {
        storyOwnerPageStartsSubject.onNext(storyItemEntity.ownerUsername)
    }

    /**
     * The current story and page are stored on subscription, before the options are fetched, so a
     * selection made from the shown options applies to this story.
     */
    fun storyMoreClicked(storyItemWithPagerPosition: StoryItemWithPagerPosition) {
        storiesManager.getStoryOptions()
                .doOnSubscribe {
                    currentStoryItemEntity = storyItemWithPagerPosition.storyItemEntity
                    currentStoryPagerPosition = storyItemWithPagerPosition.pagerPosition
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    storyOptionShowsSubject.onNext(it)
                }, {
                    Timber.e(it)
                }).apply {
                    autoDispose()
                }
    }

    /**
     * Remove without confirmation only asks the view to show the dialog; the view is expected to
     * call again with storyRemovalConfirmed = true. Every other case sends the recorded story and
     * page to the export manager and, only when that completes, runs the follow-up for the option.
     * Errors are logged and skip the follow-up.
     */
    fun storyOptionSelected(storyOption: StoriesManager.StoryOption,
                            storyRemovalConfirmed: Boolean = false) {
        when {
            storyOption == StoriesManager.StoryOption.Remove && !storyRemovalConfirmed ->
                storyRemovalConfirmDialogShowsSubject.onNext(storyOption)
            else -> exportManager.handleOptionClick(currentStoryItemEntity,
                    getExportAction(storyOption), currentStoryPagerPosition)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete { postStoryOptionSelection(storyOption) }
                    .subscribe({
                        Timber.d("Action completed successfully")
                    }, {
                        Timber.e(it)
                    }).apply {
                        autoDispose()
                    }
        }
    }

    /**
     * Remove reloads the list so the deleted story disappears, Save notifies the view, and Share
     * and Repost only log.
     */
    private fun postStoryOptionSelection(option: StoriesManager.StoryOption) {
        when (option) {
            StoriesManager.StoryOption.Remove -> startDiscoveringContent()
            StoriesManager.StoryOption.Save -> storySavesSubject.onNext(Unit)
            else -> Timber.d("Action completed successfully")
        }
    }

    /**
     * The pager position indexes into the story's media items, e.g. position 2 checks the third
     * item; a story with no media items is checked as a whole. The preview opens only if the check
     * succeeds, and a failure is only logged.
     */
    fun storyItemClicked(storyItemWithPagerPosition: StoryItemWithPagerPosition) {
        val mediaItems = storyItemWithPagerPosition.storyItemEntity.storyMediaItems

        (if (mediaItems.isNotEmpty()) {
            downloadsManager.checkMediaFileExists(
                    mediaItems[storyItemWithPagerPosition.pagerPosition])
        } else {
            downloadsManager.checkMediaFileExists(storyItemWithPagerPosition.storyItemEntity)
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    storyPreviewStartsSubject.onNext(storyItemWithPagerPosition)
                }, {
                    Timber.e(it)
                }).apply {
                    autoDispose()
                }
    }

    /**
     * Expression-bodied with no else branch, so the four listed options cover every StoryOption,
     * and a new option will not compile until it is mapped here.
     */
    private fun getExportAction(storyOption: StoriesManager.StoryOption) =
            when (storyOption) {
                StoriesManager.StoryOption.Save -> ExportManager.ExportAction.Save
                StoriesManager.StoryOption.Share -> ExportManager.ExportAction.Share
                StoriesManager.StoryOption.Repost -> ExportManager.ExportAction.Repost
                StoriesManager.StoryOption.Remove -> ExportManager.ExportAction.Remove
            }

    class Factory(private val storiesManager: StoriesManager,
                  private val downloadsManager: DownloadsManager,
                  private val exportManager: ExportManager) : ViewModelProvider.Factory {

        /**
         * Rejects any requested class that StoriesViewModel cannot be assigned to. The unchecked
         * cast then returns a new instance built from the managers the factory was given.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(StoriesViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            } else {
                try {
                    return StoriesViewModel(storiesManager, downloadsManager, exportManager) as T
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }
            }
        }
    }

    private val itemsPerAd = 3
}
