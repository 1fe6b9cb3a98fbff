/*
 * Shows a list of story options, one StoryOptionView per row, and relays each row's selection
 * through storyOptionSelects. Setting listOfStoryOptions replaces the list and redraws it. Row
 * views subscribe to the shared subject when they are created and are rebound by position
 * afterwards.
 */
package com.quavolor.instaloader.view.adapters

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quavolor.instaloader.managers.StoriesManager
import com.quavolor.instaloader.view.custom.StoryOptionView

import io.reactivex.subjects.PublishSubject

class AdapterStoryOptions(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Fed by every created row view; it is exposed through hide() so observers cannot push options
     * into it.
     */
    private val storyOptionSelectsSubject = PublishSubject.create<StoriesManager.StoryOption>()
    val storyOptionSelects = storyOptionSelectsSubject.hide()


    private class ViewHolder(val view: StoryOptionView) : RecyclerView.ViewHolder(view)


    var listOfStoryOptions = emptyList<StoriesManager.StoryOption>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val storyOptionView = StoryOptionView(context)
        storyOptionView.storyOptionSelects.subscribe { storyOptionSelectsSubject.onNext(it) }
        return ViewHolder(storyOptionView)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).view.bind(listOfStoryOptions[position])
    }


    override fun getItemCount(): Int {
        return listOfStoryOptions.size
    }


}
