/*
 * Holds the bundle keys for story and media items and a base fragment for the app's screens. The
 * base injects TinyDB, an app Context and FirebaseAnalytics in onCreate, so those fields are
 * usable only from then on. Subclasses pass their subscriptions to autoDispose, and they end
 * together when the view is torn down.
 */
package com.quavolor.instaloader.view.fragment

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.quavolor.instaloader.InstaLoaderApplication
import com.quavolor.instaloader.database.TinyDB
import com.google.firebase.analytics.FirebaseAnalytics

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import javax.inject.Inject

const val BK_STORY_ITEM = "BK_STORY_ITEM"
const val BK_MEDIA_ITEM = "BK_MEDIA_ITEM"

/**
 * Base for fragments that need the shared injected fields and want their subscriptions disposed
 * with their view; they subscribe again in onViewCreated.
 */
open class FragmentBase : Fragment() {
    private val compositeDisposable = CompositeDisposable()

    @Inject
    lateinit var tinyDB: TinyDB

    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstaLoaderApplication.appComponent.inject(this)
    }

    protected fun autoDispose(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun onDestroyView() {
        // clear() rather than dispose(), so the same container still accepts subscriptions after
        // the view is created again.
        compositeDisposable.clear()
        super.onDestroyView()
    }
}
