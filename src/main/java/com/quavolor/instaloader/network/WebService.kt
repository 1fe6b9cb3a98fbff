package com.quavolor.instaloader.network

import com.quavolor.instaloader.model.InstaResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Url

interface WebService {
    /**
     * Fetches the JSON of a post page; the URL already carries the ?__a=1 query.
     */
    @GET
    fun rxDiscoverContent(@Url url: String): Single<InstaResponse>
}
