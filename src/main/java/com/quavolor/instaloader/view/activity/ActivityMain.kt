/*
 * Main tabbed screen that opens on the Discover page and links three fragments, a view model and
 * intent handling. onCreate injects the factory and builds the view model; onPostCreate subscribes
 * to its streams for the daily notification alarm and interstitial ad frequency, then sets up the
 * pager. A launch or new intent either offers to open the Instagram app or pushes a shared URL
 * into sharedUrlLoads for observers. Back presses on Discover are first sent to backPressInvokes;
 * once the web view root is reached, back shows a loaded ad and exits, or asks for a rating.
 */
package com.quavolor.instaloader.view.activity

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import com.quavolor.instaloader.AlarmNotificationReceiver
import com.quavolor.instaloader.InstaLoaderApplication
import com.quavolor.instaloader.R
import com.quavolor.instaloader.database.PreferenceKeys
import com.quavolor.instaloader.managers.Utils
import com.quavolor.instaloader.view.fragment.FragmentDiscover
import com.quavolor.instaloader.view.fragment.FragmentSettings
import com.quavolor.instaloader.view.fragment.FragmentStories
import com.quavolor.instaloader.viewmodel.MainViewModel
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.snackbar.Snackbar
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Calendar
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_main.*
import timber.log.Timber

private const val INSTA_URL = "INSTA_URL"
/**
 * Must match the index of R.layout.tab_discover in the tab layout list built in onPostCreate.
 */
private const val TAB_DISCOVER_POSITION = 1

class ActivityMain : ActivityBase() {

    private lateinit var viewModel: MainViewModel
    @Inject lateinit var viewModelFactory: MainViewModel.Factory

    /**
     * Subject to wire on back button events
     */
    private val backPressInvokesSubject = PublishSubject.create<Unit>()
    /**
     * Emits only while the Discover tab is shown and its web view is not yet at its root page; the
     * activity then does not finish.
     */
    val backPressInvokes: Observable<Unit> = backPressInvokesSubject.hide()

    // handles the launch intent after a short delay
    private lateinit var runnable: Runnable
    /**
     * Set inside the runnable before handling, so onResume stops reposting it once it has run.
     */
    private var launchIntentHandled = false

    /**
     * Set once by the Discover fragment's root page event and never reset, so later back presses
     * on Discover go to the exit path.
     */
    private var webViewRootReached = false
    private var interstitialAd: InterstitialAd? = null

    //Subject to push the url loaded from shared intent
    private val sharedUrlLoadsSubject = BehaviorSubject.create<String>()
    /**
     * Being backed by a BehaviorSubject, a subscriber that attaches after a shared intent still
     * gets the latest URL.
     */
    val sharedUrlLoads = sharedUrlLoadsSubject.hide()

    //Request code for alarm pending intent
    private val dailyNotificationRequestCode: Int = 1010

    companion object {
        /**
         * A null instaUrl is stored as is; handleIntent turns a missing URL into an empty string
         * before emitting it.
         */
        fun getIntent(context: Context, intentAction: String = "", instaUrl: String? = ""): Intent {
            val intent = Intent(context, ActivityMain::class.java)
            intent.action = intentAction
            intent.putExtra(INSTA_URL, instaUrl)

            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Injection has to run before the view model is built, because it fills viewModelFactory.
        InstaLoaderApplication.appComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(MainViewModel::class.java)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        viewModel.mainViewCreated()

        viewModel.dailyNotificationToggles
            .subscribe { isEnabled ->
                if (isEnabled) setNotificationAlarm() else cancelNotificationAlarm()
            }.let { autoDispose(it) }

        // Counts emissions in preferences and loads an ad when the count reaches the cap. With
        // freqCap 3 the stored count goes 0, 1, 2, 3, and the next emission sees 3 >= 3, resets it
        // to 0 and loads, so an ad loads on every fourth emission.
        viewModel.adFreqLoads
            .subscribe { freqCap ->
                val prevCount = tinyDB.getInt(PreferenceKeys.AD_FREQ)
                when {
                    prevCount >= freqCap -> {
                        tinyDB.putInt(PreferenceKeys.AD_FREQ, 0)
                        loadInterAd()
                    }
                    else -> tinyDB.putInt(PreferenceKeys.AD_FREQ, prevCount + 1)
                }
            }.let { autoDispose(it) }

        viewModel.giftMenuItemToggles
            .subscribe {

            }.let { autoDispose(it) }

        val tabItems = listOf(
            R.layout.tab_stories,
            R.layout.tab_discover,
            R.layout.tab_settings
        )

        activityMainViewPager.adapter = AppPageAdapter(this, supportFragmentManager, tabItems.size)
        // With three tabs this is 2, so both pages beside the current one stay alive and no page
        // is rebuilt when the tab changes.
        activityMainViewPager.offscreenPageLimit = tabItems.size - 1
        activityMainTabLayout.setupWithViewPager(activityMainViewPager)
        for (i in 0 until activityMainTabLayout.tabCount) {
            // Each tab gets the custom view at the same index in tabItems, so tab order and layout
            // order must stay aligned.
            activityMainTabLayout?.getTabAt(i)?.setCustomView(tabItems[i])
        }

        changeToDiscoverPage()

        runnable = Runnable {
            launchIntentHandled = true
            // Uses the intent that started the activity; intents that arrive later go through
            // onNewIntent instead.
            handleIntent(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // The launch intent is handled 1.5 s after the screen resumes. onPause removes the
        // callback, so it is posted again on each resume until it has run.
        if (!launchIntentHandled) handler.postDelayed(runnable, 1500)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent is handled at once, without the delay used for the launch intent.
        handleIntent(intent)
    }

    override fun onPause() {
        handler.removeCallbacks(runnable)
        super.onPause()
    }

    private fun handleIntent(intent: Intent?) {
        intent?.let {
            when {
                // The action string is compared without regard to case; an intent with any other
                // action is ignored.
                intent.action.equals(START_INSTA, ignoreCase = true) -> {
                    Snackbar.make(
                        activityMainRootLayout,
                        getString(R.string.message_start_insta_app),
                        Snackbar.LENGTH_LONG
                    )
                        .setAction(R.string._continue) {
                            try {
                                // Returns null when the package has no launch intent, in which
                                // case the Snackbar action does nothing.
                                val launchIntent = packageManager.getLaunchIntentForPackage("com.instagram.android")
                                if (launchIntent != null) startActivity(launchIntent)
                            } catch (e: ActivityNotFoundException) {
                                Timber.e(e)
                            }
                        }
                        .setActionTextColor(ContextCompat.getColor(this@ActivityMain, R.color.app_white))
                        .show()
                }
                it.action.equals(DISCOVER_INSTA, ignoreCase = true) -> {
                    val url = it.getStringExtra(INSTA_URL)
                    sharedUrlLoadsSubject.onNext(url ?: "")
                }
            }
        }
    }

    private class AppPageAdapter(
        private val fragmentActivity: FragmentActivity,
        fragmentManager: FragmentManager,
        private val itemCount: Int
    ) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * All three fragments are created once per adapter and the same instances are returned by
         * getItem.
         */
        val fragmentStories = FragmentStories.instantiate()

        val fragmentDiscover = FragmentDiscover.instantiate()

        val fragmentSettings = FragmentSettings.instantiate()

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    // A click on a story owner passes the username to the Discover fragment and
                    // moves the pager to the Discover tab.
                    fragmentStories.getStoryOwnerPageStarts()
                        .subscribe { ownerUsername ->
                            fragmentDiscover.storyOwnerClicked(ownerUsername)
                            (fragmentActivity as? ActivityMain)?.changeToDiscoverPage()
                        }
                    fragmentStories
                }
                TAB_DISCOVER_POSITION -> {
                    // When the Discover web view reports its root page, the flag is set before
                    // calling onBackPressed, so that call skips backPressInvokes and takes the
                    // exit or rating path.
                    fragmentDiscover.webViewRootPageReaches
                        .subscribe {
                            (fragmentActivity as? ActivityMain)?.webViewRootReached = true
                            (fragmentActivity as? ActivityMain)?.onBackPressed()
                        }
                    fragmentDiscover
                }
                2 -> fragmentSettings
                else -> FragmentSettings.instantiate()
            }
        }

        override fun getCount(): Int = itemCount
    }

    /** To change home page */
    private fun changeToDiscoverPage() {
        activityMainViewPager?.setCurrentItem(TAB_DISCOVER_POSITION, true)
    }

    // region ALARM

    /** Cancels the pending invokation of notification alarm */
    private fun cancelNotificationAlarm() {
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val notifyIntent = Intent(this, AlarmNotificationReceiver::class.java)
        // FLAG_CANCEL_CURRENT with the same request code and receiver intent produces a
        // PendingIntent that matches the scheduled one, which is what AlarmManager.cancel needs.
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            dailyNotificationRequestCode,
            notifyIntent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        alarmManager.cancel(pendingIntent)
    }

    /**
     * Sets a daily repeating notification alarm at 9:30 AM
     */
    private fun setNotificationAlarm() {
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val calendar = Calendar.getInstance()
        // Only hour and minute are changed, so the date, seconds and milliseconds are those of the
        // current moment.
        calendar[Calendar.HOUR_OF_DAY] = 9
        calendar[Calendar.MINUTE] = 30

        val notifyIntent = Intent(this, AlarmNotificationReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            dailyNotificationRequestCode,
            notifyIntent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )

        // RTC_WAKEUP fires on wall-clock time and wakes the device, and INTERVAL_DAY repeats it
        // every 24 hours from the first trigger.
        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP,
            calendar.timeInMillis,
            AlarmManager.INTERVAL_DAY,
            pendingIntent
        )
    }
    // endregion

    // region Ads

    private fun loadInterAd() {
        // A new ad object replaces any earlier one on each call, and onBackPressed shows it only
        // once its load has completed.
        interstitialAd = InterstitialAd(this)
        interstitialAd?.adUnitId = getString(R.string.admob_inter_id)
        interstitialAd?.loadAd(AdRequest.Builder().build())
    }

    override fun onBackPressed() {
        val isHome = activityMainViewPager?.currentItem == TAB_DISCOVER_POSITION
        when {
            // The activity stays open here, because subscribers to backPressInvokes handle web
            // view navigation.
            isHome && !webViewRootReached -> backPressInvokesSubject.onNext(Unit)
            // Once the user has agreed to rate, back exits right away, after showing the
            // interstitial only if it has loaded.
            tinyDB.getBoolean(PreferenceKeys.RATE_APP) -> {
                if (interstitialAd?.isLoaded == true) {
                    interstitialAd?.show()
                    super.onBackPressed()
                } else super.onBackPressed()
            }
            else -> showRateDialog(this)
        }
    }

    /** To asking for Rating the app */
    private fun showRateDialog(context: Context) {
        MaterialDialog(context).show {
            title(R.string.label_rate_app)
            message(R.string.label_rate_app_message)
            negativeButton(R.string._cancel) {
                it.cancel()
                finishActivity()
            }
            // Rating stores RATE_APP as true, so from then on the dialog is skipped and back exits
            // directly.
            positiveButton(R.string._continue) {
                Utils.rateApp(this@ActivityMain)
                tinyDB.putBoolean(PreferenceKeys.RATE_APP, true)
                finish()
            }
            // Ties the dialog to the activity lifecycle so it is dismissed when the activity is
            // destroyed.
            lifecycleOwner(this@ActivityMain)
        }
    }
    //endregion

}
