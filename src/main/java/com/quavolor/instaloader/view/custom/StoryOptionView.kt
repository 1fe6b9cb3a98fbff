/*
 * A full-width row that inflates its own layout and shows one StoryOption's icon and title.
 * Throttled clicks on the row are sent out on storyOptionSelects as that option. bind must run
 * before clicks emit anything, since only bind sets up the click subscription.
 */
package com.quavolor.instaloader.view.custom

import android.content.Context

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.quavolor.instaloader.R
import com.quavolor.instaloader.extensions.throttleClicks
import com.quavolor.instaloader.managers.StoriesManager.StoryOption

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class StoryOptionView(context: Context) : ConstraintLayout(context) {
    init {
        inflate(context, R.layout.story_option_view, this)

        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Kept private so only bind can emit; hide() exposes a plain Observable that subscribers
     * cannot cast back to a subject and push values into.
     */
    private val storyOptionSelectsSubject = PublishSubject.create<StoryOption>()
    val storyOptionSelects: Observable<StoryOption> = storyOptionSelectsSubject.hide()

    fun bind(storyOption: StoryOption) {
        findViewById<AppCompatImageView>(
            R.id.storyOptionViewOptionIcon
        ).setImageResource(storyOption.iconRes)

        findViewById<AppCompatTextView>(
            R.id.storyOptionViewOptionTitle
        ).text = context.getString(storyOption.stringRes)

        // The option is captured from this bind call, so each click emits the option passed here.
        throttleClicks().subscribe {
            storyOptionSelectsSubject.onNext(storyOption)
        }
    }
}
