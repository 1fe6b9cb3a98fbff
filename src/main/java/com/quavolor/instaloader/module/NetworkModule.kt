/*
 * Dagger module that supplies one Gson converter and one Retrofit-backed WebService per component,
 * both marked @Singleton. providesWebService takes the converter produced by
 * providesGsonConverterFactory.
 */
package com.quavolor.instaloader.module

import com.quavolor.instaloader.network.WebService

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetworkModule {

    @Provides
    @Singleton
    fun providesGsonConverterFactory(): GsonConverterFactory {
        return GsonConverterFactory.create()
    }

    /**
     * The RxJava2 call adapter lets WebService methods return Single rather than Call. The Gson
     * converter turns each response body into InstaResponse.
     */
    @Provides
    @Singleton
    fun providesWebService(gsonConverterFactory: GsonConverterFactory): WebService {
        // Every call passes its full URL, so the base URL is only Retrofit's required default.
        return Retrofit.Builder()
            .baseUrl("https://instagram.com/")
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(WebService::class.java)
    }
}
