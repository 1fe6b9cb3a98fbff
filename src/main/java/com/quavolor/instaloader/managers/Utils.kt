package com.quavolor.instaloader.managers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object Utils {

    fun storeLink(context: Context) = "https://play.google.com/store/apps/details?id=${context.packageName}"

    /**
     * Opens the app's page in the store app, or in the browser when no store app is installed.
     */
    fun rateApp(context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(context))))
        }
    }
}
