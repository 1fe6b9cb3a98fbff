/*
 * Wraps one smart-banner AdMob AdView in a full-width vertical LinearLayout. The banner is built
 * and attached during construction, so loadAd and destroyAd can be called on any instance once it
 * exists.
 */
package com.quavolor.instaloader.view.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.quavolor.instaloader.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class AdvertView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var adView: AdView

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL

        adView = createBannerAd()
        addView(adView)
    }

    private fun createBannerAd(): AdView {
        val adView = AdView(context)
        adView.adSize = AdSize.SMART_BANNER
        adView.adUnitId = context.getString(R.string.admob_banner_id)
        return adView
    }

    /**
     * Loads advertisement view
     */
    fun loadAd() {
        // A request still in flight is left to finish, so repeated calls do not stack extra ad
        // requests.
        if (!adView.isLoading) {
            adView.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Destroys advert view
     */
    fun destroyAd() {
        adView.destroy()
    }
}
