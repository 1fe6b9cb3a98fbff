/*
 * Keeps on/off settings as booleans in TinyDB, keyed by each SettingItem's enum name, and exposes
 * them through Rx types. Reads copy the stored flags into the shared enum constants. Toggles flip
 * the stored value and, for the daily notification item, push the new state to the toggle stream.
 * doInitialise seeds defaults once, guarded by a marker key.
 */
package com.quavolor.instaloader.managers

import com.quavolor.instaloader.R
import com.quavolor.instaloader.database.TinyDB
import com.quavolor.instaloader.extensions.onSafeComplete
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class SettingsManager(private val tinyDB: TinyDB) {

    /**
     * PublishSubject only reaches subscribers present when a toggle happens, and hide() stops
     * callers from pushing values.
     */
    private val dailyNotificationTogglesSubject = PublishSubject.create<Boolean>()
    private val dailyNotificationToggles = dailyNotificationTogglesSubject.hide()

    private val firstLaunchDone = "firstLaunchDone"

    fun getDailyNotificationToggles() = dailyNotificationToggles

    /**
     * Runs eagerly when called, not on subscribe; enum constants are singletons, so these
     * isChecked writes are shared by every holder.
     */
    fun getSettingItems(): Single<List<SettingItem>> {
        val allItems = SettingItem.values().toList()
        allItems.forEach {
            it.isChecked = tinyDB.getBoolean(it.name)
        }
        return Single.just(allItems)
    }

    fun settingItemToggled(settingItem: SettingItem): Completable {
        // The read and flip run on each subscription, so subscribing twice flips the flag back.
        return Completable.create {
            val currentValue = tinyDB.getBoolean(settingItem.name)
            tinyDB.putBoolean(settingItem.name, !currentValue)
            it.onSafeComplete()
        }.doOnComplete {
            // Re-reads after the write, e.g. emits true when the flag was false.
            if (settingItem == SettingItem.Notification) {
                dailyNotificationTogglesSubject.onNext(isSettingItemToggled(SettingItem.Notification))
            }
            getSettingItems()
        }
    }

    fun isSettingItemToggled(settingItem: SettingItem): Boolean {
        return tinyDB.getBoolean(settingItem.name)
    }

    fun doInitialise(): Completable {
        return Completable.create {
            // AutoPlay and Notification start on; other items keep TinyDB's result for an unset
            // key.
            if (!tinyDB.getBoolean(firstLaunchDone)) {
                tinyDB.putBoolean(SettingItem.AutoPlay.name, true)
                tinyDB.putBoolean(SettingItem.Notification.name, true)
                tinyDB.putBoolean(firstLaunchDone, true)
            }
            it.onSafeComplete()
        }
    }

    enum class Type {
        HeaderItem,
        SimpleItem,
        CheckableItem
    }

    enum class SettingItem(val titleResource: Int, val type: Type, var isChecked: Boolean = false) {

        // general settings
        HeaderGeneral(R.string.settings_header_general, Type.HeaderItem),
        ContactSupport(R.string.settings_contact_support, Type.SimpleItem),
        AutoPlay(R.string.settings_video_autoplay, Type.CheckableItem),
        Notification(R.string.settings_daily_notification, Type.CheckableItem),
        ClearCache(R.string.settings_clear_cache, Type.SimpleItem),


        // more settings
        HeaderShare(R.string.settings_header_spread_word, Type.HeaderItem),
        InviteFriends(R.string.settings_invite_friends, Type.SimpleItem),
        RateApplication(R.string.settings_rate_application, Type.SimpleItem)
    }
}
