/*
 * Checks values the app sets from remote-config defaults and first-launch state in TinyDB: the
 * AD_FREQ screen counter, the gift menu toggle of MainViewModel, and the one-time enabling of
 * AutoPlay and Notification. tinyDB is a getter, so each use builds a new TinyDB on the
 * application and reads the current stored values.
 */
package com.quavolor.instaloader

import androidx.lifecycle.ViewModelProvider
import com.quavolor.instaloader.database.TinyDB
import com.quavolor.instaloader.model.StoryItemWithPagerPosition
import com.quavolor.instaloader.view.activity.ActivityPreview
import com.quavolor.instaloader.viewmodel.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private val tinyDB get() = TinyDB(app)
    private fun launch() = startApp(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    @Test
    fun adCounterCountsScreensUpToTheRemoteFrequencyThenStartsOver() {
        // Traced: the stored count starts at 2, one launch leaves 3, the next launch wraps it to
        // 0, and opening a preview counts once more to 1.
        tinyDB.putInt("AD_FREQ", 2)
        launch()
        assertEquals(3, tinyDB.getInt("AD_FREQ"))
        launch()
        assertEquals(0, tinyDB.getInt("AD_FREQ"))

        val (story) = saveStories(postJson("image"))
        Robolectric.buildActivity(ActivityPreview::class.java,
            ActivityPreview.getIntent(app, StoryItemWithPagerPosition(story))).setup()
        assertEquals(1, tinyDB.getInt("AD_FREQ"))
    }

    @Test
    fun sponsoredLinkComesFromTheRemoteDefaults() {
        val main = launch()
        val viewModel = ViewModelProvider(main, main.viewModelFactory).get(MainViewModel::class.java)
        // blockingFirst(false) gives false if the stream ends without a value. idleUntil keeps
        // running the looper until the toggle emits true.
        idleUntil { viewModel.giftMenuItemToggles.blockingFirst(false) }
    }

    @Test
    fun firstLaunchTurnsAutoplayAndNotificationOnOnlyOnce() {
        launch()
        // Notification is set some time after the launch returns, so the test waits for it before
        // checking AutoPlay.
        idleUntil { tinyDB.getBoolean("Notification") }
        assertTrue(tinyDB.getBoolean("AutoPlay"))

        // Turning AutoPlay off and launching again must leave it off, which shows the first-launch
        // defaults are applied once only.
        tinyDB.putBoolean("AutoPlay", false)
        launch()
        idleFor(500)
        assertFalse(tinyDB.getBoolean("AutoPlay"))
    }
}
