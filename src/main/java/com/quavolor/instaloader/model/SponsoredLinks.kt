/*
 * Wraps the sponsored link list Gson reads from key sponsored_links.
 */
package com.quavolor.instaloader.model

import com.google.gson.annotations.SerializedName

data class SponsoredLinks(
    @SerializedName("sponsored_links")
    val sponsoredLinks: List<SponsoredLink>
)
