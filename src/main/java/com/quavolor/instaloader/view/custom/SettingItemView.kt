/*
 * A settings row that shows a setting's title and, for checkable items, a checkbox, and reports
 * taps as a stream of the bound SettingItem. The checkbox and the whole row feed the same subject,
 * so subscribers to settingItemSelects get the item whichever was tapped. What a tap changes is up
 * to those subscribers.
 */
package com.quavolor.instaloader.view.custom

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

import com.quavolor.instaloader.R
import com.quavolor.instaloader.extensions.throttleClicks
import com.quavolor.instaloader.managers.SettingsManager

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.settings_item_view.view.*

/**
 * Custom settings item
 */

class SettingItemView
constructor(
    context: Context
) : ConstraintLayout(context) {

    init {
        inflate(context, R.layout.settings_item_view, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    private val settingItemSelectsSubject: PublishSubject<SettingsManager.SettingItem> =
        PublishSubject.create()
    val settingItemSelects: Observable<SettingsManager.SettingItem> =
        settingItemSelectsSubject.hide()

    /**
     * Binds the setting item into the views
     */
    @SuppressLint("CheckResult")
    fun bind(settingItem: SettingsManager.SettingItem) {

        // The checked state is set for every item type, so even a hidden checkbox mirrors
        // isChecked.
        settingsItemViewCheckBox.isChecked = settingItem.isChecked

        // Non-checkable items use INVISIBLE rather than GONE, so the checkbox keeps its space in
        // the layout.
        if (settingItem.type == SettingsManager.Type.CheckableItem) {
            settingsItemViewCheckBox.visibility = View.VISIBLE
        } else {
            settingsItemViewCheckBox.visibility = View.INVISIBLE
        }

        settingsItemViewTextView.text = context.getString(settingItem.titleResource)

        settingsItemViewCheckBox.throttleClicks().subscribe {
            settingItemSelectsSubject.onNext(settingItem)
        }

        // A tap anywhere on the row emits the same item as a tap on the checkbox.
        throttleClicks().subscribe {
            settingItemSelectsSubject.onNext(settingItem)
        }
    }
}
