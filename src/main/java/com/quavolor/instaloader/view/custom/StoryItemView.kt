/*
 * Renders one story card: the owner's avatar, name, verified badge and creation date above the
 * story content. That content is either a single image or a swipeable pager of media items with a
 * dots indicator. bind fills the header and wires the click streams, then populateStoryContent
 * picks the single or paged layout, and modifyConstraints sizes the card, image and pager to the
 * story's width-to-height ratio. Three hidden subjects expose owner, more and item clicks. Item
 * and more clicks carry the pager's current page, so subscribers know which media was on screen.
 */
package com.quavolor.instaloader.view.custom

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.quavolor.instaloader.R
import com.quavolor.instaloader.database.StoryItemEntity
import com.quavolor.instaloader.extensions.addPageTransformer
import com.quavolor.instaloader.extensions.disableOverScrollMode
import com.quavolor.instaloader.extensions.setVisible
import com.quavolor.instaloader.extensions.throttleClicks
import com.quavolor.instaloader.model.StoryItemWithPagerPosition
import com.quavolor.instaloader.view.adapters.AdapterMediaItem
import com.bumptech.glide.Glide

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.story_item_view.view.*

/**
 * Story item view
 * Displays info about story as well as the story itself. If there is more than one story item, it will
 * display them in a pager
 */

@SuppressLint("SimpleDateFormat")
class StoryItemView
constructor(
    context: Context
) : ConstraintLayout(context) {

    // Owner clicks come from both the avatar foreground and the name, and carry only the entity.
    private val storyOwnerClicksSubject: PublishSubject<StoryItemEntity> = PublishSubject.create()
    val storyOwnerClicks: Observable<StoryItemEntity> = storyOwnerClicksSubject.hide()
    // The pager index sent here is read when the tap happens, not when bind runs.
    private val storyMoreClicksSubject: PublishSubject<StoryItemWithPagerPosition> =
        PublishSubject.create()
    val storyMoreClicks: Observable<StoryItemWithPagerPosition> =
        storyMoreClicksSubject.hide()
    private val storyItemClicksSubject: PublishSubject<StoryItemWithPagerPosition> =
        PublishSubject.create()
    val storyItemClicks: Observable<StoryItemWithPagerPosition> = storyItemClicksSubject.hide()

    // This one instance is reused for every bind and re-cloned from the live layout each time, so
    // each bind's ratios overwrite the previous ones.
    private val constraintSet = ConstraintSet()

    init {
        inflate(context, R.layout.story_item_view, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * Binds story item to view
     */
    @SuppressLint("CheckResult")
    fun bind(storyItemEntity: StoryItemEntity) {
        // Locale.ENGLISH keeps English month names whatever the device language. storyCreateDate
        // is read by Date as milliseconds since the epoch and formatted in the device's default
        // time zone.
        val dateOfCreation = SimpleDateFormat("MMMM dd", Locale.ENGLISH)
            .format(Date(storyItemEntity.storyCreateDate))

        Glide.with(context)
            .load(storyItemEntity.ownerProfilePicUrl)
            .thumbnail(0.1f)
            .circleCrop()
            .into(storyItemViewOwnerImage)
        // A null ownerIsVerified hides the badge.
        storyItemViewVerified.setVisible(storyItemEntity.ownerIsVerified == true)
        storyItemViewOwnerName.text = storyItemEntity.ownerFullName
        storyItemViewCreationDate.text = dateOfCreation

        storyItemViewMore.throttleClicks().subscribe {
            storyMoreClicksSubject.onNext(StoryItemWithPagerPosition(storyItemEntity ,storyItemViewPager.currentItem))
        }

        storyItemViewOwnerImageForeground.throttleClicks().subscribe {
            storyOwnerClicksSubject.onNext(storyItemEntity)
        }
        storyItemViewOwnerName.throttleClicks().subscribe {
            storyOwnerClicksSubject.onNext(storyItemEntity)
        }

        populateStoryContent(storyItemEntity)
        modifyConstraints(storyItemEntity)
    }

    private fun populateStoryContent(storyItemEntity: StoryItemEntity) {
        /**
         * If there is only one story inside this story item we will display just simple image
         */

        if (storyItemEntity.storyMediaItems.isEmpty()) {
            // An empty storyMediaItems list means the story is a single image loaded straight into
            // the image view.
            Glide.with(context)
                .load(storyItemEntity.storyImageUrl)
                .thumbnail(0.5f)
                .into(storyItemViewImageView)

            storyItemViewSelectorView.throttleClicks().subscribe {
                storyItemClicksSubject.onNext(StoryItemWithPagerPosition(storyItemEntity, storyItemViewPager.currentItem))
            }

            storyItemViewSelectorView.visibility = View.VISIBLE
            storyItemViewImageView.visibility = View.VISIBLE
            storyItemPlayIcon.setVisible(storyItemEntity.storyIsVideo == true)

            /**
             * Hide ViewPager2 and dots indicator as multiple stories does not present
             */
            storyItemViewPager.visibility = View.GONE
            // GONE takes the pager and indicator out of the layout, so they use no space in
            // single-image mode.
            storyItemDotsIndicator.visibility = View.GONE

        } else {
            /**
             * If there are multiple stories inside item the viewpager will be displayed
             */

            val adapterMediaItem = AdapterMediaItem(context)
            // Any tap inside the pager is reported as a story item click. The tapped media item is
            // dropped, and the story plus the pager's current page are sent instead.
            adapterMediaItem.mediaItemClicks.subscribe {
                storyItemClicksSubject.onNext(StoryItemWithPagerPosition(storyItemEntity, storyItemViewPager.currentItem))
            }
            // Each bind attaches a new adapter, replacing any from an earlier story.
            storyItemViewPager.adapter = adapterMediaItem
            storyItemViewPager.addPageTransformer()
            storyItemViewPager.disableOverScrollMode()
            // The items are set before the dots indicator is attached to the pager.
            adapterMediaItem.mediaItems = storyItemEntity.storyMediaItems
            storyItemDotsIndicator.setViewPager(storyItemViewPager)

            storyItemViewSelectorView.visibility = View.GONE
            storyItemViewImageView.visibility = View.GONE
            storyItemPlayIcon.visibility = View.GONE
            storyItemViewPager.visibility = View.VISIBLE
            storyItemDotsIndicator.visibility = View.VISIBLE
        }
    }

    private fun modifyConstraints(storyItemEntity: StoryItemEntity) {
        // The H prefix tells ConstraintLayout to derive height from width. For example, width 1080
        // and height 1920 give "H,1080:1920", so a card 540 px wide becomes 960 px tall.
        val dimensionRatio = String.format("H,%d:%d", storyItemEntity.storyWidth, storyItemEntity.storyHeight)
        // clone copies this layout's current constraints, so applyTo writes back only the three
        // changed ratios and leaves the rest as they were.
        constraintSet.clone(this)
        constraintSet.setDimensionRatio(R.id.storyItemViewCardView, dimensionRatio)
        constraintSet.setDimensionRatio(R.id.storyItemViewImageView, dimensionRatio)
        constraintSet.setDimensionRatio(R.id.storyItemViewPager, dimensionRatio)
        constraintSet.applyTo(this)
    }
}
