/*
 * Carries one story item's metadata, its owner's details and its media list, and flattens them
 * into an Android Parcel so they can be passed between components. writeToParcel writes the fields
 * in a fixed order and CREATOR reads them back in that same order. Any field added, removed or
 * reordered must therefore change in both places together. Media items are nested as a count
 * followed by each item's own parcel data.
 */
package com.quavolor.instaloader.database

import android.os.Parcel
import android.os.Parcelable

data class StoryItemEntity(
    var storyId: Long,

    var storyShortCode: String,

    var storyImageUrl: String,

    var storyVideoUrl: String,

    var storyIsVideo: Boolean,

    var storyWidth: Int,

    var storyHeight: Int,

    var storyPath: String,

    var storyCreateDate: Long,

    var ownerId: Long,

    var ownerIsVerified: Boolean,

    var ownerProfilePicUrl: String,

    var ownerUsername: String,

    var ownerFullName: String,

    var storyMediaItems: List<MediaItemEntity> = emptyList(),

    var storyDeleted: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(storyId)
        dest.writeString(storyShortCode)
        dest.writeString(storyImageUrl)
        dest.writeString(storyVideoUrl)
        // Booleans travel as Int 1 or 0; the reader treats any nonzero value as true.
        dest.writeInt(if (storyIsVideo) 1 else 0)
        dest.writeInt(storyWidth)
        dest.writeInt(storyHeight)
        dest.writeString(storyPath)
        dest.writeLong(storyCreateDate)
        dest.writeLong(ownerId)
        dest.writeInt(if (ownerIsVerified) 1 else 0)
        dest.writeString(ownerProfilePicUrl)
        dest.writeString(ownerUsername)
        dest.writeString(ownerFullName)
        // The count comes first so the reader knows how many item blocks to read. For example, two
        // items write 2 and then two item blocks, and storyDeleted follows after all of them.
        dest.writeInt(storyMediaItems.size)
        for (item in storyMediaItems) item.writeToParcel(dest, 0)
        dest.writeInt(if (storyDeleted) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StoryItemEntity> {
            // Each read consumes the next value in write order. A null string read here throws at
            // the !! assertion.
            override fun createFromParcel(source: Parcel): StoryItemEntity = StoryItemEntity(
                storyId = source.readLong(),
                storyShortCode = source.readString()!!,
                storyImageUrl = source.readString()!!,
                storyVideoUrl = source.readString()!!,
                storyIsVideo = source.readInt() != 0,
                storyWidth = source.readInt(),
                storyHeight = source.readInt(),
                storyPath = source.readString()!!,
                storyCreateDate = source.readLong(),
                ownerId = source.readLong(),
                ownerIsVerified = source.readInt() != 0,
                ownerProfilePicUrl = source.readString()!!,
                ownerUsername = source.readString()!!,
                ownerFullName = source.readString()!!,
                storyMediaItems = MutableList(source.readInt()) {
                    // Every item reads from the shared parcel position, so MediaItemEntity's
                    // reader must consume exactly what its writeToParcel wrote.
                    MediaItemEntity.CREATOR.createFromParcel(source)
                },
                storyDeleted = source.readInt() != 0
            )

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<StoryItemEntity?> = arrayOfNulls(size)
        }
    }
}
