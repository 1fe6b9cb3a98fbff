/*
 * Drives a single story or media preview screen. It turns the chosen entity into an image or video
 * path event, tracks a player state, and publishes play, pause, control-icon and
 * control-visibility events for a view to observe. The path subjects are BehaviorSubjects, so a
 * view that subscribes after the entity is set still receives the last path. On resume, video
 * content may start playing. On pause, playback is always forced to pause. After each state
 * change, toggleControlsState either starts a three-second hide countdown for the controls or
 * cancels it and shows the play icon.
 */
package com.quavolor.instaloader.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.quavolor.instaloader.database.MediaItemEntity
import com.quavolor.instaloader.database.StoryItemEntity
import com.quavolor.instaloader.extensions.safeDispose
import com.quavolor.instaloader.managers.SettingsManager
import com.quavolor.instaloader.model.PlayerControlState
import com.quavolor.instaloader.model.PlayerState

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import timber.log.Timber

import java.util.concurrent.TimeUnit

class StoryPreviewViewModel(
    private val settingsManager: SettingsManager
) : BaseViewModel() {

    private var storyItemEntity: StoryItemEntity? = null

    private var mediaItemEntity: MediaItemEntity? = null

    /**
     * Starts as Stopped. Only videoTrackPrepared, videoTrackFinished and
     * currentTrackControlClicked change it, and every icon and visibility decision reads it.
     */
    private var videoPlayerState: PlayerState = PlayerState.Stopped

    /**
     * Holds the pending hide countdown, so a new countdown or a non-playing state can cancel it
     * before it fires.
     */
    private var playerControlsVisibilityCounterDisposable: Disposable? = null

    private val mediaImageLoadsSubject: BehaviorSubject<String> = BehaviorSubject.create()
    val mediaImageLoads: Observable<String> = this.mediaImageLoadsSubject.hide()

    private val mediaVideoLoadsSubject: BehaviorSubject<String> = BehaviorSubject.create()
    val mediaVideoLoads: Observable<String> = this.mediaVideoLoadsSubject.hide()

    /**
     * Play and pause are PublishSubjects and are not replayed, so a view that subscribes again
     * follows the current state rather than an old play event.
     */
    private val mediaVideoPlaysSubject: PublishSubject<Unit> = PublishSubject.create()
    val mediaVideoPlays: Observable<Unit> = this.mediaVideoPlaysSubject.hide()

    private val mediaVideoPauseSubject: PublishSubject<Unit> = PublishSubject.create()
    val mediaVideoPause: Observable<Unit> = this.mediaVideoPauseSubject.hide()

    private val playerControlsVisibilityChangesSubject: PublishSubject<Boolean> = PublishSubject.create()
    val playerControlsVisibilityChanges: Observable<Boolean> = this.playerControlsVisibilityChangesSubject.hide()

    /**
     * A BehaviorSubject, so a view that subscribes again receives the latest Play or Pause icon at
     * once.
     */
    private val currentTrackControlChangesSubject: BehaviorSubject<PlayerControlState> = BehaviorSubject.create()
    val currentTrackControlChanges: Observable<PlayerControlState> = this.currentTrackControlChangesSubject.hide()

    override fun mainViewCreated() {

    }

    override fun mainViewResumed() {
        // For image content, resuming does nothing, because no playback needs preparing.
        if (isVideoContent()) {
            videoTrackPrepared()
        }
    }

    override fun mainViewPaused() {

        // This first refreshes the icon for the current state. The forced click then sets Paused
        // and emits a pause event even if the video was already stopped.
        playerViewTouched()

        currentTrackControlClicked(true)

    }

    override fun mainViewDestroyed() {

    }

    private fun isVideoContent(): Boolean {

        // If both entities have been set, either one being a video makes this true.
        return storyItemEntity?.storyIsVideo == true || mediaItemEntity?.mediaIsVideo == true
    }

    fun setStoryItemIdentity(storyItemEntity: StoryItemEntity?) {

        // A null argument is ignored, and any previously set entity stays in place.
        if (storyItemEntity != null) {
            this.storyItemEntity = storyItemEntity

            if (storyItemEntity.storyIsVideo) {
                mediaVideoLoadsSubject.onNext(storyItemEntity.storyPath)
                // On a first load the state is still Stopped, so this emits the Play icon and
                // cancels any countdown.
                toggleControlsState()
            } else {
                mediaImageLoadsSubject.onNext(storyItemEntity.storyPath)
            }
        }
    }

    fun setMediaItemIdentity(mediaItemEntity: MediaItemEntity?) {

        if (mediaItemEntity != null) {
            this.mediaItemEntity = mediaItemEntity

            if (mediaItemEntity.mediaIsVideo) {
                mediaVideoLoadsSubject.onNext(mediaItemEntity.mediaPath)
                toggleControlsState()
            } else {
                mediaImageLoadsSubject.onNext(mediaItemEntity.mediaPath)
            }
        }
    }

    private fun videoTrackPrepared() {

        // With auto-play on, the state becomes Playing and the controls show for three seconds.
        if (settingsManager.isSettingItemToggled(SettingsManager.SettingItem.AutoPlay)) {
            videoPlayerState = PlayerState.Playing
            mediaVideoPlaysSubject.onNext(Unit)
            toggleControlsState()
        } else {
            // Without auto-play the state stays Stopped. The controls are shown and no countdown
            // is started, so they stay visible.
            playerControlsVisibilityChangesSubject.onNext(true)
        }
    }

    fun videoTrackFinished() {

        // The controls are shown, and the Stopped state then cancels the countdown, so they remain
        // on screen with the Play icon.
        playerControlsVisibilityChangesSubject.onNext(true)
        videoPlayerState = PlayerState.Stopped
        toggleControlsState()
    }

    fun currentTrackControlClicked(forcePause: Boolean = false) {
        // forcePause wins over the current state. Otherwise the state flips: Playing becomes
        // Paused with a pause event, and Paused or Stopped becomes Playing with a play event.
        videoPlayerState = if (videoPlayerState == PlayerState.Playing || forcePause) {
            mediaVideoPauseSubject.onNext(Unit)
            PlayerState.Paused
        } else {
            if (videoPlayerState == PlayerState.Paused || videoPlayerState == PlayerState.Stopped) {
                mediaVideoPlaysSubject.onNext(Unit)
                PlayerState.Playing
            } else {
                PlayerState.Stopped
            }
        }
        toggleControlsState()
    }

    private fun toggleControlsState() {
        if (videoPlayerState == PlayerState.Playing) {
            addControlsVisibilityCounter()
            currentTrackControlChangesSubject.onNext(PlayerControlState.Pause)
        } else if (videoPlayerState == PlayerState.Paused || videoPlayerState == PlayerState.Stopped) {
            playerControlsVisibilityCounterDisposable?.safeDispose()
            currentTrackControlChangesSubject.onNext(PlayerControlState.Play)
        }
    }

    /**
     * While playing, a touch shows the controls and restarts the three-second countdown. Otherwise
     * it keeps them visible with the Play icon.
     */
    fun playerViewTouched() {
        if (videoPlayerState == PlayerState.Playing) {
            addControlsVisibilityCounter()
            currentTrackControlChangesSubject.onNext(PlayerControlState.Pause)
        } else if (videoPlayerState == PlayerState.Paused || videoPlayerState == PlayerState.Stopped) {
            playerControlsVisibilityCounterDisposable?.safeDispose()
            currentTrackControlChangesSubject.onNext(PlayerControlState.Play)
        }
    }

    // Shows the player controls and hides them again after three seconds.
    private fun addControlsVisibilityCounter() {

        // Cancelling the old countdown keeps only one running. Touching every two seconds
        // therefore keeps the controls shown.
        playerControlsVisibilityCounterDisposable?.safeDispose()

        playerControlsVisibilityChangesSubject.onNext(true)

        // The timer runs on the io scheduler. The hide event is then delivered on the main thread,
        // where the view can apply it.
        playerControlsVisibilityCounterDisposable =
            Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    playerControlsVisibilityChangesSubject.onNext(false)
                }, { error ->
                    Timber.e(error)
                })
        playerControlsVisibilityCounterDisposable?.autoDispose()
    }

    class Factory(private val settingsManager: SettingsManager) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts supertypes of StoryPreviewViewModel, so the cast to T
            // holds for them too. Any other class reaches the IllegalArgumentException.
            if (modelClass.isAssignableFrom(StoryPreviewViewModel::class.java)) {
                try {
                    return StoryPreviewViewModel(settingsManager) as T
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
