/*
 * Robolectric tests that run the discover flow end to end against a MockWebServer. The server
 * answers only known post paths that carry the __a=1 query. A default ProxySelector names the
 * server for any URI, so the app keeps its real instagram.com URLs. Tests start the app through a
 * share intent, the launch intent or the clipboard, then wait on the download button, server
 * requests or DownloadManager entries. @After restores the system selector and stops the server so
 * routing does not leak between tests.
 */
package com.quavolor.instaloader

import android.Manifest
import android.app.DownloadManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.quavolor.instaloader.view.activity.ActivityMain
import com.quavolor.instaloader.view.activity.ActivitySplash
import com.quavolor.instaloader.view.adapters.AdapterStoryItem
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.IOException
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class DiscoverTest {
    private val server = MockWebServer()
    private val systemProxySelector = ProxySelector.getDefault()
    /**
     * Keys are request paths. The carousel entry carries two child items, first and second, which
     * the download test later expects back as first.jpg and second.mp4.
     */
    private val posts = mapOf(
        "/p/single/" to postJson("single"),
        "/tv/clip/" to postJson("clip"),
        "/p/carousel/" to postJson("carousel", false, "first" to false, "second" to true)
    )

    @Before
    fun serveThePostsThroughAProxyOnThisMachine() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val uri = URI(request.requestLine.split(" ")[1])
                val body = posts[uri.path]
                // An unknown path, or a query other than exactly __a=1, gets status 500; this is
                // how the missing-post test makes its lookup fail.
                return if (body != null && uri.query == "__a=1") MockResponse().setBody(body) else MockResponse().setResponseCode(500)
            }
        }
        server.start()
        // Proxying rather than changing the app's base URL lets the real link parsing and full
        // URLs run unchanged. connectFailed is left empty.
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) = listOf(server.toProxyAddress())
            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {}
        })
    }

    @After
    fun tearDown() {
        // Restores the selector saved at construction so later tests use normal routing again.
        ProxySelector.setDefault(systemProxySelector)
        server.shutdown()
    }

    /**
     * Mimics another app sharing plain text to ActivitySplash, which is how a shared post link
     * enters the app.
     */
    private fun share(text: String) = startApp(Intent(Intent.ACTION_SEND).setClass(app, ActivitySplash::class.java)
        .setType("text/plain").putExtra(Intent.EXTRA_TEXT, text))

    /** What the WebView does when it opens a page: a history entry, and the client told of it. */
    private fun visit(webView: WebView, url: String) {
        shadowOf(webView).pushEntryToHistory(url)
        shadowOf(webView).webViewClient.doUpdateVisitedHistory(webView, url, false)
    }

    private val ActivityMain.downloadButton get() = findViewById<FloatingActionButton>(R.id.fragmentDiscoverDownloadButton)
    private val ActivityMain.webView get() = findViewById<WebView>(R.id.fragmentDiscoverWebView)

    @Test
    fun sharedPostLinkIsLookedUpAndShowsTheDownloadButton() {
        val main = share("http://www.instagram.com/p/single/")

        assertEquals("DISCOVER_INSTA", main.intent.action)
        idleUntil { main.downloadButton.visibility == View.VISIBLE }
        // takeRequest returns the first recorded request, showing that the shared link was fetched
        // as given with ?__a=1 appended.
        assertEquals("GET http://www.instagram.com/p/single/?__a=1 HTTP/1.1", server.takeRequest().requestLine)
    }

    @Test
    fun visitedAndCopiedPostLinksAreLookedUpAndOtherSitesGoBack() {
        val main = startApp(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val web = shadowOf(main.webView)
        // A plain launch loads the home page in the discover WebView before any post is visited.
        assertEquals("https://instagram.com/", web.lastLoadedUrl)

        visit(main.webView, "http://www.instagram.com/tv/clip/")
        idleUntil { main.downloadButton.visibility == View.VISIBLE }
        assertTrue(server.takeRequest().requestLine.contains("/tv/clip/?__a=1 "))

        // A site other than Instagram should send the WebView back, which shows up as one goBack
        // call on the shadow.
        visit(main.webView, "https://example.com/page")
        idleUntil { web.goBackInvocations == 1 }

        app.getSystemService(ClipboardManager::class.java)
            .setPrimaryClip(ClipData.newPlainText("link", "http://www.instagram.com/p/single/"))
        // requestCount counts every request the server has seen, so 2 means the clip produced
        // exactly one new lookup after the visited post.
        idleUntil { server.requestCount == 2 }
        assertTrue(server.takeRequest().requestLine.contains("/p/single/?__a=1 "))

        pullToRefresh(main.findViewById(R.id.fragmentDiscoverSwipeRefreshLayout))
        // Pull-to-refresh should reload the WebView once rather than look the post up again.
        assertEquals(1, web.reloadInvocations)
    }

    @Test
    fun failedLookupOrMalformedLinkLeavesTheButtonHidden() {
        // The path missing is not in posts, so the server answers 500 and the lookup fails.
        val main = share("http://www.instagram.com/p/missing/")
        idleUntil { server.requestCount == 1 }
        // The real sleep lets background work finish, and idleFor then runs what it posted to the
        // main looper. A wrongly shown button therefore has time to appear before the assertion.
        Thread.sleep(500)
        idleFor(500)
        assertFalse(main.downloadButton.isShown)

        // This string contains spaces and is not a usable post link, so the request count must
        // stay at 1.
        visit(main.webView, "instagram.com/p/ not a link")
        Thread.sleep(500)
        idleFor(500)
        assertEquals(1, server.requestCount)
        assertFalse(main.downloadButton.isShown)
    }

    @Test
    fun downloadSavesTheCarouselAndEnqueuesEveryFile() {
        // With the storage permission granted, the click downloads directly instead of opening a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A file named carousel.jpeg is written beforehand; the assertion below expects the
        // download to leave no such file.
        val staleFile = File(app.getExternalFilesDir(null), "carousel.jpeg").apply { writeText("old") }
        val main = share("http://www.instagram.com/p/carousel/")
        idleUntil { main.downloadButton.visibility == View.VISIBLE }

        main.downloadButton.performClick()

        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        idleUntil { downloads.requestCount == 3 }
        // Requests are read by id over 0 to 9, skipping ids with none, giving the cover first and
        // then each child in order.
        assertEquals(listOf("carousel.jpg", "first.jpg", "second.mp4"),
            (0L..9L).mapNotNull { downloads.getRequest(it) }.map { shadowOf(it).uri.lastPathSegment })
        assertFalse(staleFile.exists())
        val stories = main.findViewById<RecyclerView>(R.id.fragmentStoriesRecyclerView).adapter as AdapterStoryItem
        // Waits for the saved post to appear as one story and for the button to hide again after
        // saving.
        idleUntil { stories.itemCount == 1 && !main.downloadButton.isShown }
        assertEquals(listOf("first", "second"), stories.storyItemEntities[0].storyMediaItems.map { it.mediaShortCode })
        // Room keeps the file at the version that Database declares.
        assertEquals(2, SQLiteDatabase.openDatabase(app.getDatabasePath("insta_loader_database").path, null,
            SQLiteDatabase.OPEN_READONLY).use { it.version })
    }

    @Test
    fun afterRotationACopiedLinkIsLookedUpOnce() {
        // setup runs the activity through create, start and resume, and the idles let startup work
        // settle on each side of recreate.
        val main = Robolectric.buildActivity(ActivityMain::class.java, ActivityMain.getIntent(app)).setup()
        idleFor(1500)
        // recreate stands in for a rotation. If the old and new instances both still reacted to
        // the clipboard, one clip would produce two lookups.
        main.recreate()
        idleFor(1500)

        app.getSystemService(ClipboardManager::class.java)
            .setPrimaryClip(ClipData.newPlainText("link", "http://www.instagram.com/p/single/"))
        idleUntil { main.get().downloadButton.visibility == View.VISIBLE }
        // The sleep gives a duplicate request time to reach the server before the count is
        // checked.
        Thread.sleep(300)
        assertEquals(1, server.requestCount)
    }

    @Test
    fun downloadWithoutPermissionAsksForItAndSavesNothing() {
        val main = share("http://www.instagram.com/p/single/")
        idleUntil { main.downloadButton.visibility == View.VISIBLE }

        main.downloadButton.performClick()

        // Dexter opens its own activity to ask for the permission. Seeing it started shows that
        // the click asked for access instead of downloading.
        idleUntil { shadowOf(app).nextStartedActivity?.component?.className == "com.karumi.dexter.DexterActivity" }
        assertEquals(0, shadowOf(app.getSystemService(DownloadManager::class.java)).requestCount)
    }
}
