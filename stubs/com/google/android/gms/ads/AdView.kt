package com.google.android.gms.ads

import android.content.Context
import android.view.View

/**
 * Stand-in for Google Mobile Ads, which is not served here: an empty banner view that never loads
 * an ad.
 */
class AdView(context: Context) : View(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null
    val isLoading: Boolean = false

    fun loadAd(adRequest: AdRequest) {}

    fun destroy() {}
}
