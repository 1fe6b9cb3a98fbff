/*
 * Holds one media post read from JSON by Gson, with each property bound to its JSON key through
 * SerializedName.
 */
package com.quavolor.instaloader.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a key absent from the JSON keeps its fallback, such as id -1.
 */
data class ParentMedia(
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
    val dimensions: MediaDimension = MediaDimension(),
    @SerializedName("owner")
    val mediaOwner: MediaOwner = MediaOwner(),
    @SerializedName("edge_sidecar_to_children")
    val edgeSideCar: EdgeList = EdgeList()
)
