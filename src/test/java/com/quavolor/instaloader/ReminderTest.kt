/*
 * Sends the alarm broadcast to AlarmNotificationReceiver and checks the notification it posts: the
 * channel it uses, and that a tap starts ActivitySplash with the action START_INSTA. That tap
 * intent is then replayed through startApp, and the main screen's Continue button launches the
 * Instagram package. buttons collects every Button under a view by walking its child tree depth
 * first.
 */
package com.quavolor.instaloader

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.quavolor.instaloader.view.activity.ActivitySplash
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReminderTest {

    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun alarmPostsTheReminderWhoseTapOffersTheInstagramApp() {
        app.sendBroadcast(Intent(app, AlarmNotificationReceiver::class.java))
        // The receiver's work is posted on the main looper, so the looper has to run before the
        // notification exists.
        idleFor(100)

        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("com.quavolor.instaloader-InstaLoader", notification.channelId)
        val tap = shadowOf(notification.contentIntent).savedIntent
        // Both the target class and the action are checked, since the splash uses the action to
        // tell this start apart from a normal launch.
        assertEquals(ActivitySplash::class.java.name to "START_INSTA", tap.component!!.className to tap.action)

        // Registers a launcher activity for the package, so that a launch query from the app finds
        // something to start.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.instagram.android")
        shadowOf(app.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.instagram.android"; name = "com.instagram.mainactivity.Main" }
        })
        val main = startApp(tap)
        // The Continue button is searched for by text because it sits inside the dialog's views
        // rather than under a known id.
        buttons(main.findViewById(R.id.activityMainRootLayout)).single { it.text == "Continue" }.performClick()

        assertEquals("com.instagram.android", shadowOf(main).nextStartedActivity.component!!.packageName)
    }
}
