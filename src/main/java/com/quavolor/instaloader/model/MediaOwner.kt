/*
 * Gson maps an account's JSON fields by their snake_case keys; absent keys leave id at -1, strings
 * empty and isVerified false.
 */
package com.quavolor.instaloader.model

import com.google.gson.annotations.SerializedName

data class MediaOwner(
    @SerializedName("id")
    val id: Long = -1,

    @SerializedName("is_verified")
    val isVerified: Boolean = false,

    @SerializedName("profile_pic_url")
    val profilePicUrl: String = "",

    @SerializedName("username")
    val username: String = "",

    @SerializedName("full_name")
    val fullName: String = ""
)
