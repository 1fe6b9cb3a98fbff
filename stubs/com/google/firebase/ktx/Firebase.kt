package com.google.firebase.ktx

/**
 * Stand-in for the Firebase KTX entry point, which is not served here: the receiver of the
 * product extensions such as Firebase.remoteConfig.
 */
object Firebase
