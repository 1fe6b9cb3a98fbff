package com.google.android.gms.ads

/**
 * Stand-in for Google Mobile Ads, which is not served here: the banner sizes the app names.
 */
class AdSize private constructor() {
    companion object {
        @JvmField
        val SMART_BANNER = AdSize()
    }
}
