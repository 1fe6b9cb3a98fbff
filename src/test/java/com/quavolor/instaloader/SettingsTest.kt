/*
 * Drives the settings tab, page 2 of ActivityMain's ViewPager. It checks the row list, the
 * contact, invite and rating intents, the autoplay and daily-notification toggles with their daily
 * alarm, and clearing the cache. openSettings waits until first-launch setup has set Notification
 * and the list has bound rows. rows scrolls to each adapter position in turn so every holder is
 * bound before it is read. select clicks a row by its title and returns the next started activity,
 * or null if none was started.
 */
package com.quavolor.instaloader

import android.app.AlarmManager
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.quavolor.instaloader.database.TinyDB
import com.quavolor.instaloader.view.activity.ActivityMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val tinyDB get() = TinyDB(app)

    private fun openSettings(): ActivityMain {
        val main = startApp(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        main.findViewById<ViewPager>(R.id.activityMainViewPager).currentItem = 2
        // Waiting on Notification as well makes the toggle tests start from the values
        // first-launch setup writes.
        idleUntil { tinyDB.getBoolean("Notification") && main.findViewById<RecyclerView>(R.id.fragmentSettingsRecyclerView).childCount > 0 }
        return main
    }

    private fun ActivityMain.rows(): List<View> {
        val list = findViewById<RecyclerView>(R.id.fragmentSettingsRecyclerView)
        return (0 until list.adapter!!.itemCount).map {
            // Scrolling first makes positions outside the screen get a view holder, since
            // findViewHolderForAdapterPosition returns null for unbound positions.
            list.scrollToPosition(it)
            idleFor(50)
            list.findViewHolderForAdapterPosition(it)!!.itemView
        }
    }

    private fun ActivityMain.row(title: String) =
        rows().single { it.findViewById<TextView>(R.id.settingsItemViewTextView)?.text == title }

    private fun ActivityMain.select(title: String): Intent? {
        row(title).performClick()
        idleFor(600)
        // Taking the intent removes it, so each select sees only what its own click started.
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun listShowsHeadersAndItemsAndOpensSupportInviteAndRating() {
        val main = openSettings()

        val rows = main.rows()
        // Header rows have only the header text view and item rows the item text view, so the
        // title is read from whichever one the row has.
        assertEquals(listOf("General", "Contact support", "Video autoplay", "Daily notification", "Clear cache",
            "Spread the word", "Invite friends", "Rate application"),
            rows.map { (it.findViewById(R.id.settingsItemViewTextView) ?: it.findViewById<TextView>(R.id.settingsHeaderViewTextView)).text.toString() })
        // Only the two toggle rows show a checkbox. The other items are plain actions.
        assertEquals(listOf("Video autoplay", "Daily notification"), rows.filter { it.findViewById<CheckBox>(R.id.settingsItemViewCheckBox)?.visibility == View.VISIBLE }
            .map { it.findViewById<TextView>(R.id.settingsItemViewTextView).text.toString() })

        assertEquals("mailto:support@quavolor.com", main.select("Contact support")!!.data.toString())
        // The invite row starts a chooser, and the share intent is inside it under EXTRA_INTENT.
        // Its text ends with the app's store listing.
        val invite = main.select("Invite friends")!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=com.quavolor.instaloader"))
        assertEquals("market://details?id=com.quavolor.instaloader", main.select("Rate application")!!.data.toString())
    }

    @Test
    fun togglesFlipAutoplayAndTheDailyAlarm() {
        val main = openSettings()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // First-launch setup turned AutoPlay on, so one click is enough to turn it off.
        assertTrue(tinyDB.getBoolean("AutoPlay"))

        main.select("Video autoplay")
        assertFalse(tinyDB.getBoolean("AutoPlay"))

        main.select("Daily notification")
        // The first click turns the daily notification off and cancels its alarm. The second click
        // turns it back on and schedules exactly one alarm.
        assertFalse(tinyDB.getBoolean("Notification"))
        assertTrue(alarms.scheduledAlarms.isEmpty())
        main.select("Daily notification")
        val alarm = alarms.scheduledAlarms.single()
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        // The alarm repeats once a day at 9:30 in the device's time zone.
        assertEquals(listOf(9L, 30L, AlarmManager.INTERVAL_DAY), listOf(at[Calendar.HOUR_OF_DAY].toLong(), at[Calendar.MINUTE].toLong(), alarm.interval))
        assertEquals(AlarmNotificationReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
    }

    @Test
    fun clearCacheAsksThenRemovesEveryStoryAndItsFiles() {
        val (story) = saveStories(postJson("image"))
        // The story's own file is written, so the test can check that clearing the cache deletes
        // it.
        val file = mediaFile(story.storyPath).apply { writeText("image") }
        val main = openSettings()
        // The Stories tab must have loaded the story first, or the empty state below would prove
        // nothing.
        idleUntil { main.findViewById<RecyclerView>(R.id.fragmentStoriesRecyclerView).adapter!!.itemCount == 1 }

        // Clear cache asks first. Only the dialog's positive button goes on to delete.
        main.select("Clear cache")
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()

        // When the cache is cleared, the Stories tab falls back to its empty-state view, the
        // story's file is deleted and a toast confirms it.
        idleUntil { main.findViewById<View>(R.id.fragmentStoriesNoContent).visibility == View.VISIBLE }
        assertFalse(file.exists())
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast())
    }
}
