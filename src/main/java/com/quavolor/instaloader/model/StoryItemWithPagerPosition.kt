/*
 * Pairs a stored story item with its pager position, which defaults to 0; Parcelize generates the
 * Parcelable code.
 */
package com.quavolor.instaloader.model

import android.os.Parcelable

import com.quavolor.instaloader.database.StoryItemEntity
import kotlinx.android.parcel.Parcelize

@Parcelize
data class StoryItemWithPagerPosition(
    val storyItemEntity: StoryItemEntity,
    val pagerPosition: Int = 0
) : Parcelable
