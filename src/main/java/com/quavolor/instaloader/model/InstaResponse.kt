/*
 * Root of a parsed response: Gson maps its "graphql" object into GraphQl.
 */
package com.quavolor.instaloader.model

import com.google.gson.annotations.SerializedName

data class InstaResponse(
    @SerializedName("graphql")
    val graphQl: GraphQl
)
