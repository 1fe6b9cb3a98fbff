/*
 * Height and width read by Gson; each stays 0 when its key is absent.
 */
package com.quavolor.instaloader.model

import com.google.gson.annotations.SerializedName

data class MediaDimension(
    @SerializedName("height")
    val height: Int = 0,

    @SerializedName("width")
    val width: Int = 0
)
