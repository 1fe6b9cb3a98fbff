/*
 * Gson fills one item's media fields from snake_case JSON keys; each field has a default, so
 * absent keys leave -1, empty strings, false or zero dimensions.
 */
package com.quavolor.instaloader.model

import com.google.gson.annotations.SerializedName

data class MediaData(
    @SerializedName("id")
    val id: Long = -1,

    @SerializedName("shortcode")
    val shortCode: String = "",

    @SerializedName("display_url")
    val imageUrl: String = "",

    @SerializedName("video_url")
    val videoUrl: String = "",

    @SerializedName("is_video")
    val isVideo: Boolean = false,

    @SerializedName("dimensions")
    val dimensions: MediaDimension = MediaDimension()
)
