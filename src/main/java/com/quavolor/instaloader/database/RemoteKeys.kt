/*
 * Maps each remote configuration entry to the string key used to look it up.
 */
package com.quavolor.instaloader.database

enum class RemoteKeys constructor(val key:String){
    SponsoredLinks("sponsored_links"),
    InterAdFreq("inter_ad_freq")
}
