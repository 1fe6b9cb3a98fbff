package com.quavolor.instaloader

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.quavolor.instaloader.database.StoryItemEntity
import com.quavolor.instaloader.model.InstaResponse
import com.quavolor.instaloader.module.InstaLoaderModule
import com.quavolor.instaloader.view.activity.ActivityMain
import com.quavolor.instaloader.view.activity.ActivitySplash
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

val app: InstaLoaderApplication get() = RuntimeEnvironment.getApplication() as InstaLoaderApplication

/** Runs the main looper, 10 ms of its clock a step, while background work goes on, until the condition holds. */
fun idleUntil(timeoutMillis: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        Thread.sleep(10)
    }
}

/** Runs the main looper for that long on its clock. */
fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/**
 * Starts ActivitySplash with the intent, as Android does, and returns the ActivityMain it opens,
 * once that has handled its intent.
 */
fun startApp(intent: Intent): ActivityMain {
    val splash = Robolectric.buildActivity(ActivitySplash::class.java, intent).setup().get()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
    val next = shadowOf(splash).nextStartedActivity
    return Robolectric.buildActivity(ActivityMain::class.java, next).setup().get().also { idleFor(1500) }
}

/** A post's JSON as the site serves it, with one child edge for each (shortcode, isVideo). */
fun postJson(shortCode: String, video: Boolean = false, vararg children: Pair<String, Boolean>): String {
    fun media(code: String, video: Boolean) = """"id":${code.hashCode()},"shortcode":"$code","display_url":"http://cdn.instagram.test/$code.jpg",""" +
        """"video_url":"http://cdn.instagram.test/$code.mp4","is_video":$video,"dimensions":{"height":1350,"width":1080}"""
    val edges = children.joinToString(",") { """{"node":{${media(it.first, it.second)}}}""" }
    return """{"graphql":{"shortcode_media":{${media(shortCode, video)},"owner":{"id":7,"is_verified":true,""" +
        """"profile_pic_url":"http://cdn.instagram.test/owner.jpg","username":"owner","full_name":"Owner Name"},""" +
        """"edge_sidecar_to_children":{"edges":[$edges]}}}}"""
}

/** Saves the posts, oldest first, through the app's own StoriesManager and Room database. */
fun saveStories(vararg posts: String): List<StoryItemEntity> {
    val module = InstaLoaderModule(app)
    val database = module.providePlayItDatabase(app)
    val storiesManager = module.provideStoriesManager(app, module.provideStoryItemDao(database))
    return posts.map {
        Thread.sleep(2)
        storiesManager.saveStory(Gson().fromJson(it, InstaResponse::class.java).graphQl.media)
            .subscribeOn(Schedulers.io()).blockingGet()
    }.also { database.close() }
}

/** The file that a story or media item is kept in. */
fun mediaFile(path: String) = File(app.getExternalFilesDir(null), File(path).name)

/** FileProvider keeps each authority's roots for the process; every test has its own files dir. */
fun forgetFileProviderRoots() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

/** Whether the view, or a view inside it, shows this text. */
fun hasText(view: View, text: String): Boolean = (view is TextView && view.text.toString() == text) ||
    (view is ViewGroup && (0 until view.childCount).any { hasText(view.getChildAt(it), text) })

/** What the user's pull-down gesture ends in. */
fun pullToRefresh(layout: SwipeRefreshLayout) =
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        .get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
