/*
 * Checks app startup. The application creates its notification channel and sets an RxJava error
 * handler before any activity exists, and a launcher start through startApp lands on ActivityMain
 * with three tabs and Discover, page 1, selected. GraphicsMode NATIVE makes Robolectric draw real
 * pixels, so screenshot can render the decor view into a bitmap and write it as a PNG under
 * target.
 */
package com.quavolor.instaloader

import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.quavolor.instaloader.view.activity.ActivityMain
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun launcherOpensMainOnDiscoverWithThreeTabs() {
        assertNotNull(app.getSystemService(NotificationManager::class.java)
            .getNotificationChannel("com.quavolor.instaloader-InstaLoader"))
        // Without a global handler, RxJava passes errors it cannot deliver to the thread's
        // uncaught-exception handler.
        assertNotNull(RxJavaPlugins.getErrorHandler())

        val main = startApp(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

        val tabs = main.findViewById<TabLayout>(R.id.activityMainTabLayout)
        assertEquals(listOf("Stories", "Discover", "Settings"),
            (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.customView as TextView).text.toString() })
        assertEquals(1, main.findViewById<ViewPager>(R.id.activityMainViewPager).currentItem)
        screenshot(main, "start")
    }

    /** Writes what the activity shows to target/screen-NAME.png. */
    private fun screenshot(activity: ActivityMain, name: String) {
        val root: View = activity.window.decorView
        // Uses the decor view's laid-out size. createBitmap throws if either size is zero, so the
        // activity must already be laid out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality value of 100 has no effect.
        File("target/screen-$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
