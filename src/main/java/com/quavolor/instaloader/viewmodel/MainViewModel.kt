/*
 * Supplies the main view with an ad frequency, the daily-notification setting and whether a gift
 * menu item should show. mainViewCreated starts everything. The frequency is read from remote
 * config at once, the notification setting is relayed each time it emits, and after settings
 * initialisation a sponsored link is picked at random from remote-config JSON. All three streams
 * replay their latest value to new subscribers.
 */
package com.quavolor.instaloader.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.quavolor.instaloader.database.RemoteKeys
import com.quavolor.instaloader.extensions.onSafeSuccess
import com.quavolor.instaloader.managers.SettingsManager
import com.quavolor.instaloader.model.SponsoredLinks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import kotlin.random.Random

import timber.log.Timber

class MainViewModel(
    private val settingsManager: SettingsManager,
    private val firebaseRemoteConfig: FirebaseRemoteConfig
) : BaseViewModel() {

    private val adFreqLoadsSubject = BehaviorSubject.create<Int>()
    val adFreqLoads: Observable<Int> = adFreqLoadsSubject.hide()

    private val dailyNotificationTogglesSubject = BehaviorSubject.create<Boolean>()
    val dailyNotificationToggles: Observable<Boolean> = dailyNotificationTogglesSubject.hide()

    private val giftMenuItemTogglesSubject = BehaviorSubject.create<Boolean>()
    val giftMenuItemToggles: Observable<Boolean> = giftMenuItemTogglesSubject.hide()

    /**
     * Holds the link chosen by discoverSponsoredLinks and stays empty until a link is found.
     */
    private var currentSponsoredLink: String = ""

    override fun mainViewCreated() {
        doInitialise()
    }

    private fun doInitialise() {
        // toInt keeps only the low 32 bits, so a remote value outside the Int range wraps around.
        val adFreq = firebaseRemoteConfig.getLong(RemoteKeys.InterAdFreq.key).toInt()
        adFreqLoadsSubject.onNext(adFreq)
        settingsManager.getDailyNotificationToggles()
            .subscribe {
                dailyNotificationTogglesSubject.onNext(it)
            }.also {
                it.autoDispose()
            }

        // Sponsored-link discovery starts only after settings initialisation completes. If
        // initialisation fails, the lookup never runs and the error is only logged.
        settingsManager
            .doInitialise()
            .andThen(
                discoverSponsoredLinks()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                currentSponsoredLink = it
                // The gift item shows only for a non-empty link. When discovery fails, no toggle
                // value is emitted at all.
                giftMenuItemTogglesSubject.onNext(currentSponsoredLink.isNotEmpty())
            }, {
                Timber.e(it)
            }).also {
                it.autoDispose()
            }
    }

    /**
     * Parses the sponsored-links JSON and succeeds with one link chosen uniformly at random; for
     * example, three entries give an index from 0 to 2. A missing or empty list, including the
     * null Gson returns for blank input, fails with "No sponsored links". Malformed JSON makes
     * Gson throw, and Single.create turns that into an error.
     */
    private fun discoverSponsoredLinks(): Single<String> {
        return Single.create<String> { emitter ->
            val sponsoredLinksJson = firebaseRemoteConfig
                .getString(RemoteKeys.SponsoredLinks.key).trim()
            val sponsoredLinksWrapper =
                Gson().fromJson(sponsoredLinksJson, SponsoredLinks::class.java)
            val sponsoredLinks = sponsoredLinksWrapper?.sponsoredLinks.orEmpty()
            if (sponsoredLinks.isNotEmpty()) {
                emitter.onSafeSuccess(sponsoredLinks[Random.nextInt(sponsoredLinks.size)].link)
            } else {
                emitter.onError(Throwable("No sponsored links"))
            }
        }
    }

    override fun mainViewResumed() {}

    override fun mainViewPaused() {}

    override fun mainViewDestroyed() {}

    /**
     * Lets ViewModelProvider build MainViewModel for that class or any of its supertypes. Any
     * other class throws IllegalArgumentException, and constructor exceptions are rethrown wrapped
     * in RuntimeException.
     */
    class Factory
    constructor(
        private val settingsManager: SettingsManager,
        private val firebaseRemoteConfig: FirebaseRemoteConfig
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(MainViewModel::class.java))
                try {
                    return MainViewModel(settingsManager, firebaseRemoteConfig) as T
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }
            else
                throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
