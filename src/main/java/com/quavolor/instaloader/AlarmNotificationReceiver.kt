/*
 * Turns an alarm broadcast into a tappable notification. onReceive builds an intent for
 * ActivitySplash with the START_INSTA action and wraps it in a PendingIntent. It then posts the
 * notification on the channel whose id is the package name plus the app name.
 */
package com.quavolor.instaloader

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.quavolor.instaloader.view.activity.ActivitySplash
import com.quavolor.instaloader.view.activity.START_INSTA

/**
 * Posts the daily reminder when the alarm that ActivityMain sets fires. Tapping it starts the app
 * with START_INSTA.
 */
class AlarmNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val appName = context.getString(R.string.app_name)
        val startIntent = Intent(context, ActivitySplash::class.java).setAction(START_INSTA)
        // Request code 0 with FLAG_UPDATE_CURRENT makes each firing reuse one PendingIntent and
        // replace its extras, rather than create a new one per alarm.
        val pendingIntent = PendingIntent.getActivity(context, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        // The channel id is the one InstaLoaderApplication creates.
        val notification = NotificationCompat.Builder(context, context.packageName + "-" + appName)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(appName)
            .setContentText(context.getString(R.string.notification_message))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // The fixed id makes a new reminder replace one still on screen instead of stacking beside
        // it.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
    }

    companion object {
        private const val NOTIFICATION_ID = 1010
    }
}
