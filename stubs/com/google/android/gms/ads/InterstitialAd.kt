package com.google.android.gms.ads

import android.content.Context

/**
 * Stand-in for Google Mobile Ads, which is not served here: an interstitial that never loads, so
 * it is never shown.
 */
class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    val isLoaded: Boolean = false

    fun loadAd(adRequest: AdRequest) {}

    fun show() {}
}
