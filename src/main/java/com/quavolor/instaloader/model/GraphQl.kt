/*
 * Gson places the "shortcode_media" object here as a ParentMedia, which has no default value.
 */
package com.quavolor.instaloader.model

import com.google.gson.annotations.SerializedName

data class GraphQl(
    @SerializedName("shortcode_media")
    val media: ParentMedia

)
