/*
 * Covers the Stories tab, page 0 of ActivityMain's ViewPager. It checks how saved stories are
 * listed, the empty state and pull-to-refresh, owner taps, opening previews, downloading missing
 * media first, and each story's options dialog. storyView scrolls the list so a holder exists for
 * the position. chooseOption opens a story's options dialog, lays out its list so holders bind,
 * checks the four titles and clicks one. startedActivity reads the next started intent from the
 * activity and, failing that, from the application, and each read removes the intent it returns.
 */
package com.quavolor.instaloader

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.quavolor.instaloader.managers.DownloadsManager
import com.quavolor.instaloader.model.StoryItemWithPagerPosition
import com.quavolor.instaloader.view.activity.ActivityMain
import com.quavolor.instaloader.view.activity.ActivityPreview
import com.quavolor.instaloader.view.adapters.AdapterStoryItem
import com.quavolor.instaloader.view.custom.StoryItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StoriesTest {

    @Before
    fun setUp() = forgetFileProviderRoots()

    private fun openStories(): ActivityMain {
        val main = startApp(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        main.findViewById<ViewPager>(R.id.activityMainViewPager).currentItem = 0
        // Switching pages and loading stories runs on the looper, so 500 ms passes before the list
        // is read.
        idleFor(500)
        return main
    }

    private val ActivityMain.storyList get() = findViewById<RecyclerView>(R.id.fragmentStoriesRecyclerView)

    private fun ActivityMain.storyView(position: Int): StoryItemView {
        storyList.scrollToPosition(position)
        idleFor(100)
        return storyList.findViewHolderForAdapterPosition(position)!!.itemView as StoryItemView
    }

    private fun StoryItemView.view(id: Int) = findViewById<View>(id)

    /**
     * Some starts are recorded on the activity and others on the application, so both are checked.
     */
    private fun startedActivity(main: ActivityMain): Intent? = shadowOf(main).nextStartedActivity ?: shadowOf(app).nextStartedActivity

    private fun chooseOption(main: ActivityMain, position: Int, title: String) {
        main.storyView(position).view(R.id.storyItemViewMore).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val options = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView()
        // Measuring and laying out the dialog's list at 1000 by 1000 px makes it bind holders for
        // all four options before their titles are read.
        options.measure(0, 0)
        options.layout(0, 0, 1000, 1000)
        val titles = (0 until options.adapter!!.itemCount).map {
            (options.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.storyOptionViewOptionTitle)).text.toString()
        }
        assertEquals(listOf("Repost", "Share", "Save", "Remove"), titles)
        // The option is clicked through its index in the checked title list, so the order asserted
        // above also picks the row.
        options.findViewHolderForAdapterPosition(titles.indexOf(title))!!.itemView.performClick()
        idleFor(100)
    }

    @Test
    fun storiesAreListedNewestFirstWithTheirMedia() {
        // Saved oldest first, with saveStories sleeping 2 ms between saves. Newest first then puts
        // the carousel at 0, the video at 1 and the image at 2.
        saveStories(postJson("image"), postJson("video", true), postJson("carousel", false, "first" to false, "second" to true))
        val main = openStories()

        val adapter = main.storyList.adapter as AdapterStoryItem
        assertEquals(listOf("carousel", "video", "image"), adapter.storyItemEntities.map { it.storyShortCode })
        val carousel = main.storyView(0)
        assertEquals("Owner Name", (carousel.view(R.id.storyItemViewOwnerName) as TextView).text.toString())
        assertTrue(carousel.view(R.id.storyItemViewVerified).isShown)
        // A carousel shows a pager with one page per child, here 2, plus the dots, and hides the
        // single image view.
        assertEquals(2, (carousel.view(R.id.storyItemViewPager) as ViewPager2).adapter!!.itemCount)
        assertTrue(carousel.view(R.id.storyItemDotsIndicator).isShown)
        assertFalse(carousel.view(R.id.storyItemViewImageView).isShown)
        val video = main.storyView(1)
        // A single video uses the image view with a play icon over it and no pager. The plain
        // image at position 2 has no play icon.
        assertTrue(video.view(R.id.storyItemViewImageView).isShown)
        assertTrue(video.view(R.id.storyItemPlayIcon).isShown)
        assertFalse(video.view(R.id.storyItemViewPager).isShown)
        assertFalse(main.storyView(2).view(R.id.storyItemPlayIcon).isShown)
    }

    @Test
    fun noStoriesShowNoContentAndPullToRefreshReloads() {
        val main = openStories()
        assertTrue(main.findViewById<View>(R.id.fragmentStoriesNoContent).isShown)

        saveStories(postJson("later"))
        // Calls the layout's refresh listener just as a finished pull-down gesture does.
        pullToRefresh(main.findViewById(R.id.fragmentStoriesSwipeRefreshLayout))

        idleUntil { main.storyList.adapter!!.itemCount == 1 }
        assertFalse(main.findViewById<View>(R.id.fragmentStoriesNoContent).isShown)
    }

    @Test
    fun ownerTapOpensTheOwnersPageInDiscover() {
        saveStories(postJson("image"))
        val main = openStories()

        main.storyView(0).view(R.id.storyItemViewOwnerName).performClick()
        idleFor(100)

        assertEquals(1, main.findViewById<ViewPager>(R.id.activityMainViewPager).currentItem)
        // An owner tap switches to Discover, page 1, and loads the owner's profile page built from
        // the username.
        assertEquals("https://instagram.com/owner", shadowOf(main.findViewById<WebView>(R.id.fragmentDiscoverWebView)).lastLoadedUrl)
    }

    @Test
    fun storyTapOpensThePreviewAtTheTappedPageOnceItsFileIsThere() {
        val (carousel) = saveStories(postJson("carousel", false, "first" to false, "second" to true))
        // Only the second item's file is written, so opening page 1 needs no download.
        mediaFile(carousel.storyMediaItems[1].mediaPath).writeText("video")
        val main = openStories()

        val pager = main.storyView(0).view(R.id.storyItemViewPager) as ViewPager2
        pager.setCurrentItem(1, false)
        idleFor(100)
        // A ViewPager2 keeps its pages in an inner RecyclerView, which is its first child, so the
        // page at position 1 is found there.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView
        page.findViewById<View>(R.id.mediaItemViewSelectorView).performClick()

        lateinit var preview: Intent
        idleUntil { startedActivity(main)?.also { preview = it } != null }
        assertEquals(ActivityPreview::class.java.name, preview.component!!.className)
        val opened = preview.getParcelableExtra<StoryItemWithPagerPosition>("STORY_ITEM")!!
        // The preview intent carries the story and the tapped page, 1, under STORY_ITEM.
        assertEquals(1, opened.pagerPosition)
        assertEquals("carousel", opened.storyItemEntity.storyShortCode)
    }

    @Test
    fun storyWhoseFileIsMissingIsDownloadedFirstAndOpensOnlyOnSuccess() {
        // Saved oldest first and shown newest first: position 0 is "image", 1 is "failed" and 2 is
        // "removed". None of them has a file on disk.
        saveStories(postJson("removed"), postJson("failed"), postJson("image"))
        val main = openStories()
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))

        main.storyView(0).view(R.id.storyItemViewSelectorView).performClick()
        idleUntil { downloads.requestCount == 1 }
        // A story without its file queues a download and starts nothing until that download
        // succeeds.
        assertNull(startedActivity(main))
        shadowOf(downloads.getRequest(downloads.requestIds().single())).status = DownloadManager.STATUS_SUCCESSFUL
        idleUntil { startedActivity(main) != null }

        idleFor(600)
        main.storyView(1).view(R.id.storyItemViewSelectorView).performClick()
        idleUntil { downloads.requestCount == 2 }
        shadowOf(downloads.getRequest(downloads.requestIds().last())).status = DownloadManager.STATUS_FAILED
        // The download's status is checked off the main looper, so real time passes as well as
        // looper time before the test checks that nothing started.
        Thread.sleep(300)
        idleFor(300)
        assertNull(startedActivity(main))

        // A download removed from DownloadManager ends the wait.
        idleFor(600)
        main.storyView(2).view(R.id.storyItemViewSelectorView).performClick()
        idleUntil { downloads.requestCount == 3 }
        app.getSystemService(DownloadManager::class.java).remove(downloads.requestIds().last())
        // Waits until no thread is running DownloadsManager code, that is until its wait for the
        // removed download has ended.
        idleUntil { Thread.getAllStackTraces().values.none { trace -> trace.any { it.className.startsWith(DownloadsManager::class.java.name) } } }
        assertNull(startedActivity(main))
    }

    /**
     * Probes ids 0 to 9 and keeps those with a request, so at most ten downloads are seen. That is
     * enough for the three made here.
     */
    private fun org.robolectric.shadows.ShadowDownloadManager.requestIds() = (0L..9L).filter { getRequest(it) != null }

    @Test
    fun optionsShareRepostSaveAndRemoveTheStory() {
        val (story) = saveStories(postJson("carousel", false, "first" to false, "second" to true))
        // Each file holds its item's shortcode, so the save step can check that the contents were
        // copied.
        val files = story.storyMediaItems.map { mediaFile(it.mediaPath).apply { writeText(it.mediaShortCode) } }
        val main = openStories()

        chooseOption(main, 0, "Share")
        val share = idleUntilStarted(main)
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.action)
        // Share sends every item of the story, in order, as one SEND_MULTIPLE intent.
        assertEquals(listOf("first.jpeg", "second.mp4"),
            share.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.map { it.lastPathSegment })

        idleFor(600)
        (main.storyView(0).view(R.id.storyItemViewPager) as ViewPager2).setCurrentItem(1, false)
        // With the story's pager moved to page 1, repost sends only the second item.
        chooseOption(main, 0, "Repost")
        val repost = idleUntilStarted(main)
        assertEquals("com.instagram.android", repost.`package`)
        assertEquals("content://com.quavolor.instaloader.provider/media/second.mp4",
            repost.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        // The preview's repost sends its one item, whatever page the story's own repost used.
        val preview = Robolectric.buildActivity(ActivityPreview::class.java,
            ActivityPreview.getIntent(app, StoryItemWithPagerPosition(story, 0))).setup().get()
        idleFor(100)
        preview.findViewById<Toolbar>(R.id.activityPreviewToolbar).menu.performIdentifierAction(R.id.menu_item_repost, 0)
        // The preview opened at page 0 reposts the first item, whatever page the story card
        // showed.
        assertEquals("content://com.quavolor.instaloader.provider/media/first.jpeg",
            idleUntilStarted(main).getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())

        idleFor(600)
        chooseOption(main, 0, "Save")
        val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        idleUntil { hasText(main.findViewById(R.id.fragmentStoriesRootView), "Saved to gallery") }
        // Save copies every item into DCIM with its contents unchanged.
        assertEquals("first", File(dcim, "first.jpeg").readText())
        assertTrue(File(dcim, "second.mp4").exists())

        idleFor(600)
        chooseOption(main, 0, "Remove")
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        idleUntil { main.findViewById<View>(R.id.fragmentStoriesNoContent).isShown }
        // With the only story removed, the empty state shows and none of its media files is left.
        assertTrue(files.none { it.exists() })
    }

    private fun idleUntilStarted(main: ActivityMain): Intent {
        lateinit var started: Intent
        // The intent is kept inside the condition, because startedActivity removes each intent as
        // it returns it.
        idleUntil { startedActivity(main)?.also { started = it } != null }
        return started
    }
}
