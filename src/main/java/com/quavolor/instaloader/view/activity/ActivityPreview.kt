/*
 * Shows one story, or a list of media items, in a swipeable pager driven by PreviewViewModel.
 * onPostCreate hands the StoryItemWithPagerPosition from the intent to the view model and then
 * subscribes to its streams. Each story or media emission replaces the pager adapter, and each
 * position emission moves the pager. Menu taps and page selections are sent back to the view
 * model. An ad-frequency stream keeps a count in tinyDB and loads an interstitial once the count
 * reaches the emitted threshold; a loaded ad is shown on back press.
 */
package com.quavolor.instaloader.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.quavolor.instaloader.InstaLoaderApplication
import com.quavolor.instaloader.R
import com.quavolor.instaloader.database.MediaItemEntity
import com.quavolor.instaloader.database.PreferenceKeys
import com.quavolor.instaloader.database.StoryItemEntity
import com.quavolor.instaloader.model.StoryItemWithPagerPosition
import com.quavolor.instaloader.view.fragment.FragmentPreview
import com.quavolor.instaloader.viewmodel.PreviewViewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_preview.*
import javax.inject.Inject

private const val STORY_ITEM = "STORY_ITEM"

class ActivityPreview : ActivityBase() {

    @Inject
    lateinit var viewModelFactory: PreviewViewModel.Factory
    private lateinit var viewModel: PreviewViewModel

    private var interstitialAd: InterstitialAd? = null

    companion object {
        /**
         * Builds the intent this activity reads; onPostCreate ignores the extra unless it is a
         * StoryItemWithPagerPosition.
         */
        fun getIntent(context: Context?, storyItemWithPagerPosition: StoryItemWithPagerPosition): Intent {
            return Intent(context, ActivityPreview::class.java).apply {
                putExtra(STORY_ITEM, storyItemWithPagerPosition)
            }
        }
    }

    /**
     * The theme and the audio stream are set before super.onCreate, so the window is created with
     * the preview theme and the volume keys control media volume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemePreview)
        volumeControlStream = AudioManager.STREAM_MUSIC
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)
        // Injection has to come before the next line, because it reads the lateinit factory and
        // would throw if the factory were unset.
        InstaLoaderApplication.appComponent.inject(this)
        viewModel = ViewModelProvider(this,viewModelFactory).get(PreviewViewModel::class.java)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The type is checked first, so a missing or wrong-typed extra gives null; in that case
        // nothing below runs and the pager stays empty.
        val storyItemWithPagerPosition: StoryItemWithPagerPosition? = if (intent.hasExtra(STORY_ITEM) && intent.getParcelableExtra<Parcelable>(STORY_ITEM) is StoryItemWithPagerPosition) {
            intent.getParcelableExtra(STORY_ITEM)
        } else {
            null
        }

        storyItemWithPagerPosition?.let {
            // The item is handed to the view model before mainViewCreated, which is called once
            // from here.
            viewModel.setStoryItemEntity(it)
            viewModel.mainViewCreated()

            activityPreviewToolbar.setNavigationOnClickListener {
                onBackPressed()
            }

            activityPreviewToolbar.inflateMenu(R.menu.menu_preview)

            // Access the Wallpaper Menu Item
            val wallpaperMenuItem = activityPreviewToolbar.menu.findItem(R.id.menu_item_wallpaper)

            // The listener returns true for every click, including ids not matched below.
            activityPreviewToolbar.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.menu_item_repost -> viewModel.repost()
                    R.id.menu_item_save -> viewModel.save()
                    R.id.menu_item_share -> viewModel.share()
                    R.id.menu_item_wallpaper -> viewModel.setAsWallpaper()
                }
                true
            }

            /** Setup the pager and host the media fragments in it
             * as soon as the updated model values reach the activity
             */

            activityPreviewViewPager.offscreenPageLimit = 1
            // Only onPageSelected acts, reporting swipes back so the view model's position follows
            // what the user sees.
            activityPreviewViewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    viewModel.updatePagerPosition(position)
                }
            })

            // A story emission gives a one-page pager; each later story or media emission replaces
            // the whole adapter.
            autoDispose(viewModel.storyFragmentShows.subscribe {
                activityPreviewViewPager.adapter = StoryPageAdapter(
                    supportFragmentManager,
                    listOf(it)
                )
            })

            autoDispose(viewModel.mediaFragmentShows.subscribe {
                activityPreviewViewPager.adapter = MediaPageAdapter(
                    supportFragmentManager,
                    it
                )
            })

            // Scrolls with animation to each position the view model emits.
            autoDispose(viewModel.viewPagerChanges.subscribe {
                activityPreviewViewPager.setCurrentItem(it, true)
            })

            autoDispose(viewModel.mediaItemsSaves.subscribe {
                val snackbar = Snackbar.make(
                    activityPreviewRoot, getString(R.string.label_saved_to_gallery),
                    Snackbar.LENGTH_LONG
                )
                snackbar.setTextColor(Color.WHITE)
                snackbar.show()
            })

            autoDispose(viewModel.wallpaperIconVisibilityChanges.subscribe {
                wallpaperMenuItem.isVisible = it
            })

            // Example with threshold 3 and a stored count of 0: the first three emissions raise
            // the count to 1, 2 and 3. The fourth sees 3 >= 3, resets the count to 0 and loads an
            // ad, so one ad is loaded per four emissions. With a threshold of 0, every emission
            // loads an ad.
            autoDispose(viewModel.adFreqLoads.subscribe {
                if(tinyDB.getInt(PreferenceKeys.AD_FREQ)>=it) {
                    tinyDB.putInt(PreferenceKeys.AD_FREQ, 0)
                    loadInterAd()
                } else {
                    tinyDB.putInt(PreferenceKeys.AD_FREQ,tinyDB.getInt(PreferenceKeys.AD_FREQ) + 1)
                }
            })

        }

    }

    /**
     * A new ad object replaces the previous one on each call. Loading runs asynchronously, so
     * onBackPressed shows the ad only if loading has finished by then.
     */
    private fun loadInterAd() {
        interstitialAd = InterstitialAd(this)
        interstitialAd?.adUnitId = getString(R.string.admob_inter_id)
        interstitialAd?.loadAd(AdRequest.Builder().build())
    }

    override fun onBackPressed() {
        // When an ad is loaded, it is shown and the activity still goes back; otherwise back
        // behaves normally.
        if (interstitialAd?.isLoaded == true) {
            interstitialAd?.show()
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Creates one FragmentPreview per list position. Only the visible page is resumed, and the
     * pager's offscreen limit of 1 keeps one neighbour alive on each side.
     */
    private class StoryPageAdapter(
        fragmentManager: FragmentManager,
        private val listOfStories: List<StoryItemEntity>
    ) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            return FragmentPreview.instantiate(listOfStories[position])
        }

        override fun getCount(): Int {
            return listOfStories.size
        }
    }

    private class MediaPageAdapter(
        fragmentManager: FragmentManager,
        private val listOfMedia: List<MediaItemEntity>
    ) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            return FragmentPreview.instantiate(listOfMedia[position])
        }

        override fun getCount(): Int {
            return listOfMedia.size
        }
    }
}
