/*
 * Loads the list of setting items when the view is created and turns setting clicks into either
 * events for the view or toggles handled by SettingsManager. The list uses a behavior subject, so
 * a view that subscribes late still gets the last list; click events use publish subjects, so an
 * event emitted while nothing subscribes is lost and is not replayed. Clearing the cache takes two
 * steps: selecting ClearCache asks the view to confirm, then clearCacheConfirmClicked removes all
 * stories and signals cacheClears.
 */
package com.quavolor.instaloader.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quavolor.instaloader.managers.SettingsManager
import com.quavolor.instaloader.managers.SettingsManager.SettingItem
import com.quavolor.instaloader.managers.StoriesManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class SettingsViewModel(
    private val settingsManager: SettingsManager,
    private val storiesManager: StoriesManager
) : BaseViewModel() {

    private val settingItemsLoadsSubject: BehaviorSubject<List<SettingItem>> =
        BehaviorSubject.create()
    val settingItemsLoads: Observable<List<SettingItem>> = settingItemsLoadsSubject.hide()

    private val contactSupportStartsSubject: PublishSubject<Unit> = PublishSubject.create()
    val contactSupportStarts: Observable<Unit> = contactSupportStartsSubject.hide()

    private val clearCacheDialogConfirmsSubject: PublishSubject<Unit> = PublishSubject.create()
    val clearCacheDialogConfirms: Observable<Unit> = clearCacheDialogConfirmsSubject.hide()

    private val cacheClearsSubject: PublishSubject<Unit> = PublishSubject.create()
    val cacheClears: Observable<Unit> = cacheClearsSubject.hide()

    private val shareAppStartsSubject: PublishSubject<Unit> = PublishSubject.create()
    val shareAppStarts: Observable<Unit> = shareAppStartsSubject.hide()

    private val rateAppStartsSubject: PublishSubject<Unit> = PublishSubject.create()
    val rateAppStarts: Observable<Unit> = rateAppStartsSubject.hide()

    override fun mainViewCreated() {
        getSettingsItems()
    }

    override fun mainViewResumed() {}

    override fun mainViewPaused() {}

    override fun mainViewDestroyed() {
    }

    /**
     * Fetches on the io scheduler and delivers on the main thread; on error the failure is only
     * logged, and settingItemsLoads gets no value.
     */
    private fun getSettingsItems() {
        settingsManager.getSettingItems()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    settingItemsLoadsSubject.onNext(it)
                },
                {
                    Timber.e(it)
                })
            .autoDispose()
    }

    fun settingItemSelected(settingItem: SettingItem) {
        when (settingItem) {
            SettingItem.ContactSupport -> {
                contactSupportStartsSubject.onNext(Unit)
            }
            // AutoPlay and Notification are handed to SettingsManager to toggle; nothing is
            // emitted to the view and the settings list is not reloaded here.
            SettingItem.AutoPlay -> {
                settingsManager.settingItemToggled(settingItem)
                    .subscribe()
                    .autoDispose()
            }
            SettingItem.Notification -> {
                settingsManager.settingItemToggled(settingItem)
                    .subscribe()
                    .autoDispose()
            }
            SettingItem.ClearCache -> {
                clearCacheDialogConfirmsSubject.onNext(Unit)
            }
            SettingItem.InviteFriends -> {
                shareAppStartsSubject.onNext(Unit)
            }
            SettingItem.RateApplication -> {
                rateAppStartsSubject.onNext(Unit)
            }
            else -> {
                Timber.e("Couldn't handle the setting item click")
            }
        }
    }

    /**
     * Meant to run after the view confirms the dialog requested through clearCacheDialogConfirms;
     * cacheClears fires only when removal succeeds, and a failure is only logged.
     */
    fun clearCacheConfirmClicked() {
        storiesManager.removeAllStories()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                cacheClearsSubject.onNext(Unit)
            }, {
                Timber.e(it)
            })
            .autoDispose()
    }

    /**
     * Builds SettingsViewModel for ViewModelProvider from the two managers it is given.
     */
    class Factory(
        private val settingsManager: SettingsManager,
        private val storiesManager: StoriesManager
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Passes only when modelClass is SettingsViewModel or a supertype of it, so the
            // unchecked cast below holds.
            if (!modelClass.isAssignableFrom(SettingsViewModel::class.java))
                throw IllegalArgumentException("Unknown ViewModel class")
            try {
                return SettingsViewModel(settingsManager, storiesManager) as T
            } catch (e: Exception) {
                // Any exception from the constructor is rethrown wrapped in a RuntimeException.
                throw RuntimeException(e)
            }
        }
    }
}
