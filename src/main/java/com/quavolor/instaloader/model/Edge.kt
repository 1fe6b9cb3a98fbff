/*
 * Gson maps each JSON edge's "node" object into one MediaData.
 */
package com.quavolor.instaloader.model

import com.google.gson.annotations.SerializedName

data class Edge(
    @SerializedName("node")
    val mediaData: MediaData = MediaData()
)
