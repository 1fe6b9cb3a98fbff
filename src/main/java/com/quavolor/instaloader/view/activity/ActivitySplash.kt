/*
 * Shows the splash theme for 1.5 seconds while resumed, then calls finishActivity and opens
 * ActivityMain. Shared plain text or a START_INSTA action is passed along to it. The delayed
 * runnable is posted in onResume and removed in onPause, so leaving early restarts the full wait
 * on return.
 */
package com.quavolor.instaloader.view.activity

import android.content.Intent
import android.os.Bundle
import com.quavolor.instaloader.R
import com.quavolor.instaloader.extensions.startActivityAnimated

const val START_INSTA = "START_INSTA"
const val DISCOVER_INSTA = "DISCOVER_INSTA"

class ActivitySplash : ActivityBase() {

    private lateinit var runnable: Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemeSplash)
        super.onCreate(savedInstanceState)
        runnable = Runnable {
            finishActivity()
            handleIntent(intent)
        }
    }

    private fun handleIntent(intent: Intent?) {
        // Plain-text shares open the main screen with DISCOVER_INSTA and the shared text. Other
        // share types and unknown actions open it with no extras.
        val targetIntent = when(intent?.action) {
            Intent.ACTION_SEND -> {
                if("text/plain" == intent?.type) {
                    ActivityMain.getIntent(this, DISCOVER_INSTA, intent?.getStringExtra(Intent.EXTRA_TEXT))
                } else {
                    ActivityMain.getIntent(this)
                }
            }
            START_INSTA -> ActivityMain.getIntent(this, START_INSTA)
            else -> ActivityMain.getIntent(this)
        }

        startActivityAnimated(targetIntent)
    }

    override fun onResume() {
        super.onResume()
        handler.postDelayed(runnable, 1500)
    }

    override fun onPause() {
        handler.removeCallbacks(runnable)
        super.onPause()
    }
}
