/*
 * Gson reads the JSON "edges" array; if the key is absent, the list stays empty.
 */
package com.quavolor.instaloader.model

import com.google.gson.annotations.SerializedName

data class EdgeList(
    @SerializedName("edges")
    val edgeList: List<Edge> = listOf()
)
