/*
 * Turns a flat list of settings entries into RecyclerView rows, with a header view for entries of
 * type HeaderItem and an item view for all others. Setting listOfSettingItems rebuilds
 * adapterItems, whose entries carry a view-type ordinal. getItemViewType returns that ordinal, and
 * onCreateViewHolder maps it back to a ViewType. Selections from item rows are forwarded into
 * settingItemSelects; header rows emit nothing.
 */
package com.quavolor.instaloader.view.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quavolor.instaloader.managers.SettingsManager
import com.quavolor.instaloader.view.custom.SettingHeaderView
import com.quavolor.instaloader.view.custom.SettingItemView

import io.reactivex.subjects.PublishSubject

class AdapterSettings(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private val settingItemSelectsSubject = PublishSubject.create<SettingsManager.SettingItem>()
    val settingItemSelects = settingItemSelectsSubject.hide()


    /**
     * Row models derived from listOfSettingItems in the same order, so position n in both lists
     * refers to the same entry; only updateAdapterItems writes to it.
     */
    private val adapterItems = mutableListOf<AdapterItem>()


    var listOfSettingItems: List<SettingsManager.SettingItem> = emptyList()
        set(value) {
            field = value
            updateAdapterItems()
        }


    private fun updateAdapterItems() {
        // Cleared before refilling so a new list replaces the old rows rather than appending to
        // them; three entries whose first is a HeaderItem yield SettingHeader, SettingItem,
        // SettingItem.
        adapterItems.clear()

        for (settingItem in listOfSettingItems) {
            if (settingItem.type == SettingsManager.Type.HeaderItem)
                adapterItems.add(AdapterItem.SettingHeader(settingItem))
            else
                adapterItems.add(AdapterItem.SettingItem(settingItem))
        }

        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the ordinal stored in AdapterItem.type, so indexing values() recovers the
        // enum constant the row was built with.
        return when (ViewType.values()[viewType]) {
            ViewType.Header ->
                ViewHolder.SettingHeaderVH(SettingHeaderView(context))
            ViewType.Item -> {
                val settingItemView = SettingItemView(context)
                settingItemView.settingItemSelects.subscribe { settingItemSelectsSubject.onNext(it) }
                ViewHolder.SettingItemVH(settingItemView)
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val adapterItem = adapterItems[position]
        // The casts below rely on getItemViewType having already made RecyclerView create the
        // matching view type for this position.
        when (adapterItem) {
            is AdapterItem.SettingHeader ->
                (holder.itemView as SettingHeaderView).bind(adapterItem.settingItem)
            is AdapterItem.SettingItem ->
                (holder.itemView as SettingItemView).bind(adapterItem.settingItem)
        }
    }


    override fun getItemViewType(position: Int): Int {
        return adapterItems[position].type
    }


    override fun getItemCount(): Int {
        return adapterItems.size
    }


    private sealed class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        data class SettingHeaderVH(val view: SettingHeaderView) : RecyclerView.ViewHolder(view)
        data class SettingItemVH(val view: SettingItemView) : RecyclerView.ViewHolder(view)
    }


    // type holds the ordinal of the ViewType used to render the item
    private sealed class AdapterItem(val type: Int) {
        data class SettingHeader(val settingItem: SettingsManager.SettingItem) : AdapterItem(ViewType.Header.ordinal)
        data class SettingItem(val settingItem: SettingsManager.SettingItem) : AdapterItem(
                ViewType.Item.ordinal)

    }


    enum class ViewType {
        Header,
        Item
    }


}
