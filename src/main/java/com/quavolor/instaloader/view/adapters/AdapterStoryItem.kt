/*
 * Lists story entities in a RecyclerView, one StoryItemView per row, and funnels three kinds of
 * row events into three adapter-level observables: owner clicks, "more" clicks and item clicks.
 * Owner clicks carry the entity itself; the other two carry a StoryItemWithPagerPosition.
 * Assigning storyItemEntities replaces the data and redraws all rows.
 */
package com.quavolor.instaloader.view.adapters

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quavolor.instaloader.database.StoryItemEntity
import com.quavolor.instaloader.model.StoryItemWithPagerPosition
import com.quavolor.instaloader.view.custom.StoryItemView

import io.reactivex.subjects.PublishSubject

class AdapterStoryItem(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private val storyOwnerClicksSubject = PublishSubject.create<StoryItemEntity>()
    val storyOwnerClicks = storyOwnerClicksSubject.hide()


    private val storyMoreClicksSubject = PublishSubject.create<StoryItemWithPagerPosition>()
    val storyMoreClicks = storyMoreClicksSubject.hide()


    private val storyItemClicksSubject = PublishSubject.create<StoryItemWithPagerPosition>()
    val storyItemClicks = storyItemClicksSubject.hide()


    var storyItemEntities: List<StoryItemEntity> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    private class ViewHolderStoryItem(val view: StoryItemView) : RecyclerView.ViewHolder(view)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val storyItemView = StoryItemView(context)

        /**
         * Each new row view is wired to the shared subjects once, here rather than in
         * onBindViewHolder, so a recycled view keeps reporting through the same subscriptions
         * while bind swaps in its new data.
         */
        storyItemView.storyOwnerClicks.subscribe { storyOwnerClicksSubject.onNext(it) }
        storyItemView.storyMoreClicks.subscribe { storyMoreClicksSubject.onNext(it) }
        storyItemView.storyItemClicks.subscribe { storyItemClicksSubject.onNext(it) }

        return ViewHolderStoryItem(storyItemView)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolderStoryItem).view.bind(storyItemEntities[position])
    }


    override fun getItemCount(): Int {
        return storyItemEntities.size
    }


}
