/*
 * Subclasses must call super.onCreate before reading tinyDB or mFirebaseAnalytics, because these
 * lateinit fields are filled only by the inject call there; reading them earlier throws
 * UninitializedPropertyAccessException. finishActivity closes the screen through the animated
 * close extension rather than a plain finish.
 */
package com.quavolor.instaloader.view.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity

import com.quavolor.instaloader.InstaLoaderApplication
import com.quavolor.instaloader.database.TinyDB
import com.quavolor.instaloader.extensions.closeActivityAnimated
import com.google.firebase.analytics.FirebaseAnalytics

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import javax.inject.Inject

/**
 * Base for activities that need the shared injected fields, a main-thread handler and their
 * subscriptions disposed in onDestroy.
 */
open class ActivityBase : AppCompatActivity() {
    private val compositeDisposable = CompositeDisposable()

    protected val handler = Handler(Looper.getMainLooper())

    @Inject
    lateinit var tinyDB: TinyDB

    @Inject
    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstaLoaderApplication.appComponent.inject(this)
    }

    protected fun autoDispose(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    protected fun finishActivity() {
        closeActivityAnimated()
    }

    override fun onDestroy() {
        // clear() disposes every subscription added through autoDispose, yet unlike dispose() it
        // leaves the container able to accept new ones.
        compositeDisposable.clear()
        super.onDestroy()
    }
}
