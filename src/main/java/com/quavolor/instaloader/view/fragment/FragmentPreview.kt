/*
 * Shows one story or media item full screen, switching between a video view and an image view
 * depending on which load stream the view model fires. The item arrives as a Parcelable in the
 * fragment arguments and is handed to the view model in onViewCreated. From then on the view model
 * drives the screen through streams: loading, starting and pausing video, swapping the play/pause
 * icon and showing or hiding the controls. Clicks, touches, resume and pause are reported back to
 * it. Once a video is prepared, a one-second timer fills the elapsed-time label. Every
 * subscription is passed to autoDispose.
 */
package com.quavolor.instaloader.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.quavolor.instaloader.InstaLoaderApplication
import com.quavolor.instaloader.R
import com.quavolor.instaloader.database.MediaItemEntity
import com.quavolor.instaloader.database.StoryItemEntity
import com.quavolor.instaloader.extensions.safeDispose
import com.quavolor.instaloader.extensions.setVisible
import com.quavolor.instaloader.extensions.throttleClicks
import com.quavolor.instaloader.model.PlayerControlState
import com.quavolor.instaloader.viewmodel.StoryPreviewViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_preview.*
import timber.log.Timber

class FragmentPreview : FragmentBase() {

    private lateinit var viewModel: StoryPreviewViewModel

    @Inject
    lateinit var viewModelFactory: StoryPreviewViewModel.Factory

    private var playerTimerDisposable: Disposable? = null

    companion object {

        /**
         * Each factory puts exactly one key in the arguments, so the other key reads back as null
         * in onViewCreated.
         */
        fun instantiate(storyItemEntity: StoryItemEntity): FragmentPreview {
            val fragment = FragmentPreview()
            fragment.arguments = Bundle().also {
                it.putParcelable(BK_STORY_ITEM, storyItemEntity)
            }
            return fragment
        }

        fun instantiate(mediaItemEntity: MediaItemEntity): FragmentPreview {
            val fragment = FragmentPreview()
            fragment.arguments = Bundle().also {
                it.putParcelable(BK_MEDIA_ITEM, mediaItemEntity)
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the next line, because reading the lateinit factory before it
        // is set throws.
        InstaLoaderApplication.appComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(StoryPreviewViewModel::class.java)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_preview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both setters are always called; one of them gets null because instantiate stores only
        // one of the two keys.
        viewModel.setStoryItemIdentity(arguments?.getParcelable(BK_STORY_ITEM))
        viewModel.setMediaItemIdentity(arguments?.getParcelable(BK_MEDIA_ITEM))
        viewModel.mediaVideoLoads.subscribe {
            fragmentPreviewVideoView.setVideoPath(it)
            // The progress timer starts only once the video is prepared, so currentPosition is
            // read from a loaded track.
            fragmentPreviewVideoView.setOnPreparedListener { setPlayerProgress() }
            fragmentPreviewVideoView.setOnCompletionListener { viewModel.videoTrackFinished() }
            fragmentPreviewVideoView.visibility = View.VISIBLE
            fragmentPreviewImageView.visibility = View.GONE
        }.let { autoDispose(it) }

        viewModel.mediaVideoPlays.subscribe {
            fragmentPreviewVideoView?.start()
        }.let { autoDispose(it) }

        viewModel.mediaVideoPause.subscribe {
            fragmentPreviewVideoView?.pause()
        }.let { autoDispose(it) }

        viewModel.currentTrackControlChanges.subscribe {
            // The Play state shows the play icon. Any other state shows the pause icon and also
            // forces the control visible.
            if (it == PlayerControlState.Play) {
                fragmentPreviewPlayerControl.setImageResource(R.drawable.ic_play)
            } else {
                fragmentPreviewPlayerControl.setImageResource(R.drawable.ic_pause)
                fragmentPreviewPlayerControl?.setVisible(true)
            }
        }.let { autoDispose(it) }

        viewModel.playerControlsVisibilityChanges.subscribe {
            activityVideoControls?.setVisible(it)
        }.let { autoDispose(it) }

        fragmentPreviewPlayerControl.throttleClicks().subscribe {
            viewModel.currentTrackControlClicked()
        }.let { autoDispose(it) }

        // Returning true consumes every touch. Only ACTION_DOWN reaches the view model, so one tap
        // is reported once rather than once per move event.
        fragmentPreviewVideoView?.setOnTouchListener { _, motionEvent ->
            when (motionEvent?.action) {
                MotionEvent.ACTION_DOWN -> {
                    viewModel.playerViewTouched()
                }
            }
            return@setOnTouchListener true
        }

        viewModel.mediaImageLoads.subscribe {
            // thumbnail(0.1f) first shows a tenth-size copy, with the black colour as a
            // placeholder until anything arrives.
            Glide.with(this@FragmentPreview)
                    .load(it)
                    .thumbnail(0.1f)
                    .apply(RequestOptions.centerCropTransform()
                            .placeholder(R.color.app_black)).into(fragmentPreviewImageView)
            fragmentPreviewVideoView.visibility = View.GONE
            fragmentPreviewImageView.visibility = View.VISIBLE
        }.let { autoDispose(it) }

    }

    // Refreshes the elapsed playback time label once per second
    fun setPlayerProgress() {
        // Disposes any earlier timer first, so preparing a video again does not leave two timers
        // writing the label.
        playerTimerDisposable?.safeDispose()
        // The interval is given the main-thread scheduler, so ticks and the currentPosition read
        // happen there whatever subscribeOn says.
        playerTimerDisposable = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).flatMapSingle {
            val playTime = fragmentPreviewVideoView.currentPosition / 1000
            // For example, 3725000 ms gives playTime 3725, minutes (3725 % 3600) / 60 = 2 and
            // seconds 3725 % 60 = 5, so the label reads "02:05". Whole hours are dropped from the
            // label.
            val minutes = playTime % 3600 / 60
            val seconds = playTime % 60
            Single.just(String.format("%02d:%02d", minutes, seconds))
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    fragmentPreviewViewTime.text = it
                }, {
                    Timber.e(it)
                }).also {
                    autoDispose(it)
                }

    }

    /**
     * Resume and pause are passed to the view model only after the superclass call has run.
     */
    override fun onResume() {
        super.onResume()
        viewModel.mainViewResumed()
    }

    override fun onPause() {
        super.onPause()
        viewModel.mainViewPaused()
    }
}
