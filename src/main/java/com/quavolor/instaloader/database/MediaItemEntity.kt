/*
 * Immutable media item that can be passed between Android components as a Parcelable and, through
 * the converter, stored as JSON inside a story row.
 */
package com.quavolor.instaloader.database

import android.os.Parcel
import android.os.Parcelable

data class MediaItemEntity(val mediaId: Long, val mediaShortCode:String, val mediaImageUrl:String, val mediaVideoUrl:String, val mediaIsVideo:Boolean, val mediaWidth: Int, val mediaHeight:Int, val mediaPath:String, val mediaOfStoryId: Long): Parcelable {
    companion object CREATOR : Parcelable.Creator<MediaItemEntity> {
        override fun createFromParcel(parcel: Parcel): MediaItemEntity {
            // Fields must be read in exactly the order and types that writeToParcel writes them;
            // reordering either side shifts every later value.
            return MediaItemEntity(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<MediaItemEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(mediaId)
        parcel.writeString(mediaShortCode)
        parcel.writeString(mediaImageUrl)
        parcel.writeString(mediaVideoUrl)
        // Parcel stores the boolean as an int, 1 for true and 0 for false, which createFromParcel
        // turns back by comparing with zero.
        parcel.writeInt(if (mediaIsVideo) 1 else 0)
        parcel.writeInt(mediaWidth)
        parcel.writeInt(mediaHeight)
        parcel.writeString(mediaPath)
        parcel.writeLong(mediaOfStoryId)
    }
}
