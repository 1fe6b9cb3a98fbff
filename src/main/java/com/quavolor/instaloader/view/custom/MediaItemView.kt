/*
 * Shows one media item's image in a full-size ConstraintLayout and reports taps as a stream of the
 * bound MediaItemEntity. Callers subscribe to mediaItemClicks and call bind per item. Glide first
 * shows a half-size thumbnail over a primary-colour placeholder and cross-fades to the full image.
 * The play icon appears only for videos.
 */
package com.quavolor.instaloader.view.custom

import android.annotation.SuppressLint
import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout

import com.quavolor.instaloader.R
import com.quavolor.instaloader.database.MediaItemEntity
import com.quavolor.instaloader.extensions.setVisible
import com.quavolor.instaloader.extensions.throttleClicks
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.bumptech.glide.request.RequestOptions

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.media_item_view.view.*

/**
 * Media item view
 * Displays image with specified url
 */

class MediaItemView
constructor(
    context: Context
) : ConstraintLayout(context) {

    init {
        inflate(context, R.layout.media_item_view, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    // bind is the only code that emits into this subject; hide() lets outside code observe but
    // never emit.
    private val mediaItemClicksSubject: PublishSubject<MediaItemEntity> = PublishSubject.create()
    val mediaItemClicks: Observable<MediaItemEntity> = mediaItemClicksSubject.hide()

    /**
     * Binds media item
     */
    @SuppressLint("CheckResult")
    fun bind(mediaItemEntity: MediaItemEntity) {
        Glide.with(context)
            .load(mediaItemEntity.mediaImageUrl)
            .transition(withCrossFade())
            .thumbnail(0.5f)
            .apply(
                RequestOptions.noTransformation().placeholder(
                    R.color.primaryColor
                )
            )
            .into(mediaItemViewImageView)

        // A null mediaIsVideo fails the comparison with true, so it hides the icon just as false
        // does.
        mediaItemViewPlayIcon.setVisible(mediaItemEntity.mediaIsVideo == true)

        // Taps pass through throttleClicks and then forward the entity captured when bind was
        // called.
        mediaItemViewSelectorView.throttleClicks().subscribe {
            mediaItemClicksSubject.onNext(mediaItemEntity)
        }
    }
}
