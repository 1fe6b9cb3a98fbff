/*
 * Shows a list of media item entities in a RecyclerView, one MediaItemView per row, and merges
 * every row's click stream into one observable for whoever owns the adapter. Assigning mediaItems
 * replaces the whole list and redraws all rows. Row views are created and subscribed once in
 * onCreateViewHolder, then rebound to other positions in onBindViewHolder.
 */
package com.quavolor.instaloader.view.adapters

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quavolor.instaloader.database.MediaItemEntity
import com.quavolor.instaloader.view.custom.MediaItemView

import io.reactivex.subjects.PublishSubject

class AdapterMediaItem(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Receives the clicks relayed from every created row view; mediaItemClicks exposes it through
     * hide() so observers can listen but cannot emit.
     */
    private val mediaItemClicksSubject = PublishSubject.create<MediaItemEntity>()
    val mediaItemClicks = mediaItemClicksSubject.hide()


    var mediaItems: List<MediaItemEntity> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    class ViewHolderMediaItem(val view: MediaItemView) : RecyclerView.ViewHolder(view)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val mediaItemView = MediaItemView(context)
        mediaItemView.mediaItemClicks.subscribe { mediaItemClicksSubject.onNext(it) }
        return ViewHolderMediaItem(mediaItemView)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolderMediaItem).view.bind(mediaItems[position])
    }


    override fun getItemCount(): Int {
        return mediaItems.size
    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


}
