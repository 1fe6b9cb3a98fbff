/*
 * Exercises ActivityPreview opened on a saved story at a chosen pager page. It covers video pages
 * with autoplay on and off, the player control and its icons, rotation, and the toolbar's save,
 * share, repost and wallpaper actions on an image page. Stories come from postJson and
 * saveStories. setUp clears FileProvider's cached roots because each test has its own files
 * directory. page finds the FragmentPreview whose arguments' text holds "ShortCode=<code>,", so a
 * match on one shortcode cannot also hit a longer one that begins with it.
 */
package com.quavolor.instaloader

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.quavolor.instaloader.database.StoryItemEntity
import com.quavolor.instaloader.database.TinyDB
import com.quavolor.instaloader.model.StoryItemWithPagerPosition
import com.quavolor.instaloader.view.activity.ActivityPreview
import com.quavolor.instaloader.view.fragment.FragmentPreview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PreviewTest {

    @Before
    fun setUp() = forgetFileProviderRoots()

    /**
     * Builds the activity directly, without the splash, and runs the looper for 100 ms so the
     * pager creates its fragments before a test looks them up.
     */
    private fun openPreview(story: StoryItemEntity, page: Int): ActivityPreview =
        Robolectric.buildActivity(ActivityPreview::class.java,
            ActivityPreview.getIntent(app, StoryItemWithPagerPosition(story, page))).setup().get().also { idleFor(100) }

    /** The page that shows the item with this shortcode. */
    private fun ActivityPreview.page(shortCode: String): View = supportFragmentManager.fragments.filterIsInstance<FragmentPreview>()
        .single { it.requireArguments().toString().contains("ShortCode=$shortCode,") }.requireView()

    private val ActivityPreview.toolbar get() = findViewById<Toolbar>(R.id.activityPreviewToolbar)

    private fun menu(preview: ActivityPreview, id: Int): Intent {
        preview.toolbar.menu.performIdentifierAction(id, 0)
        // nextStartedActivity removes the intent it returns, so the intent is kept inside the
        // condition instead of being read a second time afterwards.
        lateinit var started: Intent
        idleUntil { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        return started
    }

    @Test
    fun videoPageAutoplaysWithControlsThatToggleTickAndHide() {
        // Set before opening, because the video page reads AutoPlay when it is shown.
        TinyDB(app).putBoolean("AutoPlay", true)
        // A carousel whose page 0 is the photo and page 1 is the clip video, so opening at page 1
        // lands on the video.
        val (story) = saveStories(postJson("carousel", false, "photo" to false, "clip" to true))
        val preview = openPreview(story, 1)

        assertEquals(1, preview.findViewById<ViewPager>(R.id.activityPreviewViewPager).currentItem)
        val page = preview.page("clip")
        val video = page.findViewById<VideoView>(R.id.fragmentPreviewVideoView)
        assertTrue(video.isShown)
        assertEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)
        val controls = page.findViewById<View>(R.id.activityVideoControls)
        assertTrue(controls.isShown)

        // Calls the prepared listener as a ready player would. The seek to 65000 ms is 65 s, that
        // is 1 minute 5 seconds, which the time label shows as 01:05.
        shadowOf(video).onPreparedListener.onPrepared(null)
        video.seekTo(65000)
        idleUntil { page.findViewById<TextView>(R.id.fragmentPreviewViewTime).text == "01:05" }
        // While the video plays, the controls hide by themselves after a while.
        idleUntil { !controls.isShown }

        val control = page.findViewById<ImageView>(R.id.fragmentPreviewPlayerControl)
        control.performClick()
        idleFor(100)
        // The first click pauses playback and swaps the icon to play. The second click below
        // starts it again and shows pause.
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).currentVideoState)
        assertEquals(R.drawable.ic_play, shadowOf(control.drawable).createdFromResId)
        idleFor(600)
        control.performClick()
        idleFor(100)
        assertEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)
        assertEquals(R.drawable.ic_pause, shadowOf(control.drawable).createdFromResId)
    }

    @Test
    fun videoWaitsWithItsControlsShownWhenAutoplayIsOffAndStaysPausedAfterRotation() {
        // A single video post with no children, opened at page 0 with AutoPlay never set.
        val (story) = saveStories(postJson("clip", true))
        val controller = Robolectric.buildActivity(ActivityPreview::class.java,
            ActivityPreview.getIntent(app, StoryItemWithPagerPosition(story, 0))).setup()
        idleFor(100)
        val page = controller.get().page("clip")

        // Without autoplay the video is not started, while its controls stay visible so the user
        // can start it.
        assertNotEquals(ShadowVideoView.START, shadowOf(page.findViewById<VideoView>(R.id.fragmentPreviewVideoView)).currentVideoState)
        assertTrue(page.findViewById<View>(R.id.activityVideoControls).isShown)

        page.findViewById<ImageView>(R.id.fragmentPreviewPlayerControl).performClick()
        idleFor(100)
        assertEquals(ShadowVideoView.START, shadowOf(page.findViewById<VideoView>(R.id.fragmentPreviewVideoView)).currentVideoState)
        // recreate destroys and rebuilds the activity as a configuration change does. The page is
        // then looked up again, because the old views belong to the destroyed activity.
        controller.recreate()
        idleFor(100)
        val rotated = controller.get().page("clip")
        // Although the video was playing before recreation, the rebuilt page leaves it unstarted
        // and shows the play icon.
        assertNotEquals(ShadowVideoView.START, shadowOf(rotated.findViewById<VideoView>(R.id.fragmentPreviewVideoView)).currentVideoState)
        assertEquals(R.drawable.ic_play, shadowOf(rotated.findViewById<ImageView>(R.id.fragmentPreviewPlayerControl).drawable).createdFromResId)
    }

    @Test
    fun imagePageMenuSavesSharesRepostsAndSetsWallpaperThenBackCloses() {
        val (story) = saveStories(postJson("carousel", false, "photo" to false, "clip" to true))
        // Only the photo's file is written, so the save has content to copy into the gallery.
        mediaFile(story.storyMediaItems[0].mediaPath).writeText("photo")
        val preview = openPreview(story, 1)
        val wallpaper = preview.toolbar.menu.findItem(R.id.menu_item_wallpaper)
        // The preview opened on the video page, where the wallpaper item is hidden. It only shows
        // for an image page.
        assertFalse(wallpaper.isVisible)

        preview.findViewById<ViewPager>(R.id.activityPreviewViewPager).currentItem = 0
        idleFor(100)
        assertTrue(wallpaper.isVisible)
        assertTrue(preview.page("photo").findViewById<View>(R.id.fragmentPreviewImageView).isShown)
        assertFalse(preview.page("photo").findViewById<View>(R.id.fragmentPreviewVideoView).isShown)

        preview.toolbar.menu.performIdentifierAction(R.id.menu_item_save, 0)
        // Saving copies the file under its own name into the public DCIM directory and then shows
        // "Saved to gallery" somewhere under the root view.
        idleUntil { File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photo.jpeg").exists() }
        idleUntil { preview.findViewById<View>(R.id.activityPreviewRoot).let { root -> hasText(root, "Saved to gallery") } }

        // The app's FileProvider exposes media files by file name, so the shared, reposted and
        // wallpaper intents all carry this one URI.
        val photoUri = Uri.parse("content://com.quavolor.instaloader.provider/media/photo.jpeg")
        assertEquals(listOf(photoUri), menu(preview, R.id.menu_item_share).getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM))
        val repost = menu(preview, R.id.menu_item_repost)
        // Repost aims at the Instagram package and sends the URI as a single stream extra, not as
        // a list.
        assertEquals("com.instagram.android" to photoUri, repost.`package` to repost.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        val setWallpaper = menu(preview, R.id.menu_item_wallpaper)
        // The wallpaper action passes the URI as ATTACH_DATA's data rather than as an extra.
        assertEquals(Intent.ACTION_ATTACH_DATA to photoUri, setWallpaper.action to setWallpaper.data)

        (0 until preview.toolbar.childCount).map { preview.toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        // The toolbar's only ImageButton is its navigation button, and clicking it finishes the
        // preview.
        assertTrue(preview.isFinishing)
    }
}
