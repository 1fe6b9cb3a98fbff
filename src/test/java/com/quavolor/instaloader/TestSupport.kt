package com.quavolor.instaloader

import android.content.Intent
import android.os.Looper
import com.quavolor.instaloader.view.activity.ActivityMain
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

val app: InstaLoaderApplication get() = RuntimeEnvironment.getApplication() as InstaLoaderApplication

/** Runs the main looper (and waits for background Rx work) until the condition holds. */
fun idleUntil(timeoutMillis: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        Thread.sleep(10)
    }
}

/** Starts ActivitySplash with the intent, as Android does, and returns the ActivityMain it opens. */
fun startApp(intent: Intent): ActivityMain {
    val splash = Robolectric.buildActivity(intent.component!!.className.let { Class.forName(it) }
        .asSubclass(android.app.Activity::class.java), intent).setup().get()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
    val next = shadowOf(splash).nextStartedActivity
    return Robolectric.buildActivity(ActivityMain::class.java, next).setup().get()
}
