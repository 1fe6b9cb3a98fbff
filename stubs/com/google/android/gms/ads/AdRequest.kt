package com.google.android.gms.ads

/**
 * Stand-in for Google Mobile Ads, which is not served here: an ad request that no ad ever answers.
 */
class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
