/*
 * Full-width header row for the settings list. It inflates its layout at construction and, on
 * bind, shows the string resolved from the item's titleResource. It keeps no state between binds.
 */
package com.quavolor.instaloader.view.custom

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout

import com.quavolor.instaloader.R
import com.quavolor.instaloader.managers.SettingsManager

import kotlinx.android.synthetic.main.settings_header_view.view.*

/**
 * Header for settings item
 */

class SettingHeaderView
constructor(
    context: Context
) : ConstraintLayout(context) {

    init {
        inflate(context, R.layout.settings_header_view, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * Binds header view
     */
    fun bind(settingItem: SettingsManager.SettingItem) {
        settingsHeaderViewTextView.text = context.getString(settingItem.titleResource)
    }
}
