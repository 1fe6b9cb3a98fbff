/*
 * Drives ActivityMain's back handling after a normal launch through startApp. The first back press
 * is spent walking the Discover WebView's history. The next one opens a rating dialog whose
 * buttons either finish the activity or open the store page and set RATE_APP in TinyDB. The back
 * helper presses back, runs the main looper for 100 ms and returns the latest dialog only while it
 * is showing, so a null result means back showed no dialog.
 */
package com.quavolor.instaloader

import android.webkit.WebView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.quavolor.instaloader.database.TinyDB
import com.quavolor.instaloader.view.activity.ActivityMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ExitTest {

    private fun launch() = startApp(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    private fun ActivityMain.back(): MaterialDialog? {
        onBackPressed()
        idleFor(100)
        return (ShadowDialog.getLatestDialog() as MaterialDialog?)?.takeIf { it.isShowing }
    }

    @Test
    fun backStepsThroughPagesThenAsksForARatingAndCancelCloses() {
        val main = launch()
        val web = main.findViewById<WebView>(R.id.fragmentDiscoverWebView)
        // Two history entries give the WebView one step to go back, so the first back press is
        // used by goBack instead of opening the dialog.
        shadowOf(web).pushEntryToHistory("https://instagram.com/")
        shadowOf(web).pushEntryToHistory("https://instagram.com/p/post/")

        assertNull(main.back())
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(main.isFinishing)

        val dialog = main.back()!!
        dialog.getActionButton(WhichButton.NEGATIVE).performClick()
        assertTrue(main.isFinishing)
        // Cancelling closes the app without recording a rating, so RATE_APP stays false and the
        // dialog will be offered again.
        assertFalse(TinyDB(app).getBoolean("RATE_APP"))
    }

    @Test
    fun continueOpensTheStorePageAndOnceRatedBackCloses() {
        val main = launch()
        // A fresh install has no RATE_APP, so the very first back press on Discover already shows
        // the rating dialog.
        main.back()!!.getActionButton(WhichButton.POSITIVE).performClick()

        assertEquals("market://details?id=com.quavolor.instaloader", shadowOf(main).nextStartedActivity.data.toString())
        // The positive button both opens the store page and stores RATE_APP as true in the same
        // TinyDB the next launch reads.
        assertTrue(TinyDB(app).getBoolean("RATE_APP"))

        val again = launch()
        // Forgets the first launch's dialog so that it cannot be taken for one shown by the second
        // launch.
        ShadowDialog.reset()
        // With RATE_APP set, back finishes the activity at once and shows no dialog.
        assertNull(again.back())
        assertTrue(again.isFinishing)
    }
}
