/*
 * Turns links the user copies into Instagram content lookups and reports the outcomes to the view
 * through Rx streams. The clipboard listener, registered in mainViewCreated, feeds urlChanged. For
 * Instagram post or TV links, urlChanged fetches the page JSON and stores the media in
 * parentMedia; other web links ask the view to open a custom tab. downloadButtonClicked later
 * saves whatever parentMedia holds and schedules its downloads, so discovery must finish first or
 * a freshly constructed ParentMedia is saved.
 */
package com.quavolor.instaloader.viewmodel

import android.content.ClipboardManager
import android.net.Uri
import android.util.Patterns

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.quavolor.instaloader.managers.DownloadsManager
import com.quavolor.instaloader.managers.StoriesManager
import com.quavolor.instaloader.model.ParentMedia
import com.quavolor.instaloader.network.WebService

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import timber.log.Timber

class DiscoverViewModel(
    private val webService: WebService,
    private val clipboardManager: ClipboardManager,
    private val storiesManager: StoriesManager,
    private val downloadsManager: DownloadsManager
) : BaseViewModel() {

    /**
     * Behavior subjects replay their latest value, so a view that subscribes again after being
     * recreated gets the current URL and the last discovery-finished event again.
     */
    private val webViewLinkLoadsSubject = BehaviorSubject.create<String>()
    val webViewLinkLoads : Observable<String> = webViewLinkLoadsSubject.hide()

    private val contentDiscoveryFinishesSubject = BehaviorSubject.create<Unit>()
    val contentDiscoveryFinishes : Observable<Unit> = contentDiscoveryFinishesSubject.hide()

    /**
     * Publish subjects deliver only to observers subscribed at the moment of emission, so an event
     * fired while the view is unsubscribed is lost.
     */
    private val contentAddingFinishesSubject = PublishSubject.create<Unit>()
    val contentAddingFinishes : Observable<Unit> = contentAddingFinishesSubject.hide()

    private val chromeCustomTabOpensSubject = PublishSubject.create<Unit>()
    val chromeCustomTabOpens : Observable<Unit> = chromeCustomTabOpensSubject.hide()

    private val writePermissionDialogShowsSubject = PublishSubject.create<Unit>()
    val writePermissionDialogShows : Observable<Unit> = writePermissionDialogShowsSubject.hide()

    /**
     * Media from the latest discovery. It is replaced with a new instance for every Instagram or
     * Facebook link and is read by downloadButtonClicked.
     */
    private var parentMedia = ParentMedia()

    private val baseUrl = "https://instagram.com/"

    /**
     * One listener however often the view is created; it is removed when the view model is cleared.
     */
    private val primaryClipChangedListener = ClipboardManager.OnPrimaryClipChangedListener {
        // Takes only the first clip item's text, coerced to a string. A clipboard with no items
        // gives empty text, which urlChanged returns on immediately.
        val text =
            if ((clipboardManager.primaryClip?.itemCount ?: 0) > 0)
                clipboardManager.primaryClip?.getItemAt(0)?.text?.toString().orEmpty()
            else
                ""
        urlChanged(text)
    }

    override fun mainViewCreated() {
        // listen to clipboard for changes
        clipboardManager.removePrimaryClipChangedListener(primaryClipChangedListener)
        clipboardManager.addPrimaryClipChangedListener(primaryClipChangedListener)
        // load default url in webview
        webViewLinkLoadsSubject.onNext(baseUrl)

    }

    fun urlChanged(urlString: String?) {
        if (urlString.isNullOrEmpty()) return
        val isLink = Patterns.WEB_URL.matcher(urlString).matches()
        if (isLink) {
            val url = Uri.parse(urlString)
            // The authority check is a case-insensitive substring match on instagram or facebook,
            // not an exact host comparison.
            if (url.authority.orEmpty().contains(other = "instagram", ignoreCase = true) ||
                url.authority.orEmpty().contains(other = "facebook", ignoreCase = true)
            ) {
                // The reset happens before any fetch, so a download click made before the new
                // fetch succeeds does not reuse media from the previous link.
                parentMedia = ParentMedia()
                if (urlString.contains(other = "instagram.com/p/", ignoreCase = true) ||
                    urlString.contains(other = "instagram.com/tv/", ignoreCase = true)
                ) {
                    val instagramUrl =
                        url.buildUpon().appendQueryParameter("__a", "1").build().toString()
                    discoverInstagramPageContent(instagramUrl)
                }
            } else {
                chromeCustomTabOpensSubject.onNext(Unit)
            }
        }
    }

    private fun discoverInstagramPageContent(instagramUrl: String) {
        // The request runs on the io scheduler and its result is handled on the main thread. On
        // success, parentMedia becomes the response's graphQl media and the finish event fires.
        // Errors are only logged, so no finish event is sent for them.
        webService.rxDiscoverContent(instagramUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                parentMedia = it.graphQl.media
                if (parentMedia.edgeSideCar.edgeList.isEmpty()) // single media
                    Timber.e(parentMedia.toString())
                else // carousel media
                    parentMedia.edgeSideCar.edgeList.forEach { edge ->
                        Timber.e(edge.toString())
                    }
                contentDiscoveryFinishesSubject.onNext(Unit)

            }, {
                Timber.e(it)
            }).also {
                // Registering the subscription with the base class means the request is disposed
                // if the view model is cleared mid-flight.
                it.autoDispose()
            }
    }

    /**
     * Without write permission, the view is asked to show the permission dialog and nothing is
     * saved. With permission, the entity from saveStory is handed to scheduleDownloads, and the
     * adding-finished event fires whether the chain succeeds or fails, so the view hears back in
     * both cases.
     */
    fun downloadButtonClicked(hasWritePermission: Boolean) {
        if (hasWritePermission) {
            storiesManager.saveStory(parentMedia)
                .flatMapCompletable { storyItemEntity ->
                    downloadsManager.scheduleDownloads(storyItemEntity)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Timber.d("Saved Successfully")
                    contentAddingFinishesSubject.onNext(Unit)
                }, {
                    Timber.e(it)
                    contentAddingFinishesSubject.onNext(Unit)
                }).also {
                    it.autoDispose()
                }
        } else {
            writePermissionDialogShowsSubject.onNext(Unit)
        }
    }

    fun storyOwnerClicked(storyOwnerUsername: String) {
        // baseUrl already ends with a slash, so the username is appended directly, with no
        // separator or encoding.
        val storyUrl = String.format("%s%s", baseUrl, storyOwnerUsername)
        webViewLinkLoadsSubject.onNext(storyUrl)
    }

    override fun mainViewResumed() {}

    override fun mainViewPaused() {}

    override fun mainViewDestroyed() {}

    override fun onCleared() {
        super.onCleared()
        clipboardManager.removePrimaryClipChangedListener(primaryClipChangedListener)
    }

    /**
     * Lets ViewModelProvider build DiscoverViewModel with its four dependencies. A request for an
     * unrelated class throws IllegalArgumentException, and constructor exceptions are rethrown
     * wrapped in RuntimeException.
     */
    class Factory
    constructor(
        private val webService: WebService,
        private val clipboardManager: ClipboardManager,
        private val storiesManager: StoriesManager,
        private val downloadsManager: DownloadsManager

    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The check passes for DiscoverViewModel or any of its supertypes, such as
            // BaseViewModel or ViewModel.
            if (modelClass.isAssignableFrom(DiscoverViewModel::class.java))
                try {
                    return DiscoverViewModel(
                        webService,
                        clipboardManager,
                        storiesManager,
                        downloadsManager
                    ) as T
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }
            else
                throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
