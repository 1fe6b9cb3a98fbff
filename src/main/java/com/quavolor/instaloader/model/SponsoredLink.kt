/*
 * Holds one sponsored link's title, type and target as strings.
 */
package com.quavolor.instaloader.model

data class SponsoredLink(
    val title: String,
    val type: String,
    val link: String
)
