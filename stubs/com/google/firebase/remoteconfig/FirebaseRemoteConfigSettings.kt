package com.google.firebase.remoteconfig

/**
 * Stand-in for Remote Config's settings, which are not served here: they are kept, and no fetch
 * ever uses them, since there is no Remote Config server to fetch from.
 */
class FirebaseRemoteConfigSettings private constructor(
    val minimumFetchIntervalInSeconds: Long,
    val fetchTimeoutInSeconds: Long
) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 60 * 60 * 12
        var fetchTimeoutInSeconds: Long = 60

        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds, fetchTimeoutInSeconds)
    }
}
