/*
 * Key names for values kept in the app's preferences.
 */
package com.quavolor.instaloader.database

object PreferenceKeys {
    const val RATE_APP = "RATE_APP"
    const val AD_FREQ = "AD_FREQ"
}
