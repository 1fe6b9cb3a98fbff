/*
 * Runs a WebView screen driven by DiscoverViewModel. The view model sends links to load, signals
 * when content is found or stored, and asks for write permission. The fragment reports URL
 * changes, download clicks with the current permission state, and shared URLs from ActivityMain
 * back to it. Back presses step through WebView history, and once the history is empty they emit
 * on webViewRootPageReaches. Lifecycle steps are forwarded as mainViewCreated, mainViewResumed and
 * mainViewDestroyed, and every view subscription goes through autoDispose.
 */
package com.quavolor.instaloader.view.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.quavolor.instaloader.InstaLoaderApplication
import com.quavolor.instaloader.R
import com.quavolor.instaloader.extensions.throttleClicks
import com.quavolor.instaloader.view.activity.ActivityMain
import com.quavolor.instaloader.viewmodel.DiscoverViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

class FragmentDiscover : FragmentBase() {
    /**
     * Built in onCreate and scoped to this fragment, so the same instance survives configuration
     * changes.
     */
    private lateinit var viewModel: DiscoverViewModel

    @Inject
    lateinit var viewModelFactory: DiscoverViewModel.Factory

    private val webViewRootPageReachesSubject = PublishSubject.create<Unit>()
    val webViewRootPageReaches: Observable<Unit> = webViewRootPageReachesSubject.hide()

    companion object {
        fun instantiate(): FragmentDiscover {
            return FragmentDiscover()
        }
    }

    /**
     * Order matters here. super.onCreate runs the base injection, then this injection fills
     * viewModelFactory, which the provider needs to build DiscoverViewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind dagger components
        InstaLoaderApplication.appComponent.inject(this)

        // Bind view model
        viewModel = ViewModelProvider(this, viewModelFactory).get(DiscoverViewModel::class.java)
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.fragment_discover, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Trigger view created event
        viewModel.mainViewCreated()

        // Load shake animation
        val anim = AnimationUtils.loadAnimation(context, R.anim.shake)

        // Set up root web page
        requireView().findViewById<WebView>(R.id.fragmentDiscoverWebView).settings.apply {
            // The client fields are set at construction, so they already exist when assigned just
            // below.
            javaScriptEnabled = true
        }

        requireView().findViewById<WebView>(R.id.fragmentDiscoverWebView).webViewClient = appWebViewClient
        requireView().findViewById<WebView>(R.id.fragmentDiscoverWebView).webChromeClient = appWebChromeClient

        // Hide download button on its root state
        requireView().findViewById<FloatingActionButton>(R.id.fragmentDiscoverDownloadButton).hide()

        // Listen pull down to refresh
        requireView().findViewById<SwipeRefreshLayout>(R.id.fragmentDiscoverSwipeRefreshLayout).setOnRefreshListener {
            // reload fires onPageStarted and onPageFinished, which turn the refresh indicator on
            // and off, so the listener does not reset it.
            requireView().findViewById<WebView>(R.id.fragmentDiscoverWebView).reload()
        }

        // Bind to download button
        autoDispose(view.findViewById<FloatingActionButton>(R.id.fragmentDiscoverDownloadButton).throttleClicks().subscribe {
            // Permission is checked at click time, so the view model gets whether writing is
            // allowed right now.
            viewModel.downloadButtonClicked(hasWritePermission())
        })

        // Load web page after every destination changes
        autoDispose(viewModel.webViewLinkLoads.subscribe {
            // The indicator is shown at once, before the WebView calls onPageStarted.
            requireView().findViewById<SwipeRefreshLayout>(R.id.fragmentDiscoverSwipeRefreshLayout)?.isRefreshing = true
            requireView().findViewById<WebView>(R.id.fragmentDiscoverWebView).loadUrl(it)
        })

        // Bind to content found callback with shake animation
        autoDispose(viewModel.contentDiscoveryFinishes.subscribe {
            requireView().findViewById<FloatingActionButton>(R.id.fragmentDiscoverDownloadButton).show()
            // The animation is loaded once per view creation and replayed on every discovery.
            requireView().findViewById<FloatingActionButton>(R.id.fragmentDiscoverDownloadButton).startAnimation(anim)
        })

        // Bind to content added into database
        autoDispose(viewModel.contentAddingFinishes.subscribe {
            requireView().findViewById<FloatingActionButton>(R.id.fragmentDiscoverDownloadButton).hide()
        })

        // Revert to the same web page after URL opens through Chrome Custom Tabs
        autoDispose(viewModel.chromeCustomTabOpens.subscribe {
            requireView().findViewById<WebView>(R.id.fragmentDiscoverWebView)?.goBack()
        })

        // Bind to request write permission dialog
        autoDispose(viewModel.writePermissionDialogShows.subscribe {
            requestWritePermission()
        })

        // Bind to back press from activity
        (activity as? ActivityMain)?.backPressInvokes?.subscribe {
            if (requireView().findViewById<WebView>(R.id.fragmentDiscoverWebView).canGoBack()) {
                requireView().findViewById<WebView>(R.id.fragmentDiscoverWebView).goBack()
            } else {
                // With no history left, the press is passed on through webViewRootPageReaches
                // instead of being handled in the WebView.
                webViewRootPageReachesSubject.onNext(Unit)
            }
        }?.let { autoDispose(it) }

        // Bind to shared URL from outside of the app
        (activity as? ActivityMain)?.sharedUrlLoads?.subscribe {
            viewModel.urlChanged(it)
        }?.let { autoDispose(it) }
    }

    /**
     * Lets the host pass a tapped story owner's username straight to the view model.
     */
    fun storyOwnerClicked(storyOwnerUsername: String) {
        viewModel.storyOwnerClicked(storyOwnerUsername)
    }

    override fun onResume() {
        super.onResume()

        // Trigger view resumed event
        viewModel.mainViewResumed()
    }

    /**
     * Tied to fragment destruction rather than view destruction, so it runs after onDestroyView
     * has already cleared the view subscriptions.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Trigger view destroyed event
        viewModel.mainViewDestroyed()
    }

    /**
     * Keeps the refresh indicator in step with page loads and reports each history change to the
     * view model.
     */
    private val appWebViewClient = object : WebViewClient() {
        override fun onPageStarted(webview: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(webview, url, favicon)

            // Show progressbar on every page load
            requireView().findViewById<SwipeRefreshLayout>(R.id.fragmentDiscoverSwipeRefreshLayout)?.isRefreshing = true
        }

        override fun onPageFinished(webView: WebView, url: String) {
            super.onPageFinished(webView, url)

            // Remove progressbar after page load ends
            requireView().findViewById<SwipeRefreshLayout>(R.id.fragmentDiscoverSwipeRefreshLayout)?.isRefreshing = false
        }

        // A reload also arrives here with isReload set to true, and its url is still passed to
        // urlChanged like any new page.
        override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)

            // Hide download button on every new history entry
            requireView().findViewById<FloatingActionButton>(R.id.fragmentDiscoverDownloadButton)?.hide()

            // Tell view model about new web page load
            viewModel.urlChanged(url)
        }
    }

    private val appWebChromeClient = object : WebChromeClient() {
        /**
         * Overridden method for showing thumbnail of embedded videos.
         */
        override fun getDefaultVideoPoster(): Bitmap? {
            // If the platform gives no poster, the launcher icon is decoded as the placeholder;
            // otherwise the platform's bitmap is returned.
            if (super.getDefaultVideoPoster() == null) {
                return BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            }
            return super.getDefaultVideoPoster()
        }
    }

    private fun requestWritePermission() {
        // Asks nothing while the fragment is not attached to an activity.
        val activity = activity ?: return
        Dexter.withActivity(activity).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(object :
            PermissionListener {
            override fun onPermissionGranted(response: PermissionGrantedResponse) {
                // After a grant, the click is repeated with a fresh check that now returns true,
                // so the download goes on without a second tap.
                viewModel.downloadButtonClicked(hasWritePermission())
                // view may be null if the view was destroyed while the dialog was open, hence the
                // safe calls.
                view?.findViewById<FloatingActionButton>(R.id.fragmentDiscoverDownloadButton)?.hide()
            }

            override fun onPermissionRationaleShouldBeShown(
                permission: PermissionRequest,
                token: PermissionToken
            ) {
                // No rationale is shown; the request goes straight on to the system dialog.
                token.continuePermissionRequest()
            }

            // A denial changes nothing, so the download button stays as it was.
            override fun onPermissionDenied(response: PermissionDeniedResponse) {}
        }).check()
    }

    private fun hasWritePermission(): Boolean {
        // A detached fragment is treated as having no permission.
        val context = context ?: return false
        return (ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED)
    }
}
