/*
 * Settings screen built as a loop of streams with SettingsViewModel. The adapter's item clicks go
 * to viewModel.settingItemSelected, and the view model's own streams fill the list, open a mail
 * draft, confirm and clear the cache, share a store link or open the rating page. The view model
 * is created in onCreate once injection has supplied its factory. Every subscription is made in
 * onViewCreated and handed to autoDispose, and mainViewCreated is called last.
 */
package com.quavolor.instaloader.view.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.quavolor.instaloader.InstaLoaderApplication
import com.quavolor.instaloader.R
import com.quavolor.instaloader.managers.Utils
import com.quavolor.instaloader.view.adapters.AdapterSettings
import com.quavolor.instaloader.viewmodel.SettingsViewModel
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_settings.view.*

class FragmentSettings : FragmentBase() {

    private lateinit var viewModel: SettingsViewModel
    @Inject
    lateinit var viewModelFactory: SettingsViewModel.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstaLoaderApplication.appComponent.inject(this)
        // Injection must come first, because viewModelFactory is lateinit and is read here. Keyed
        // to this fragment, the same SettingsViewModel comes back after a configuration change.
        viewModel = ViewModelProvider(this, viewModelFactory).get(SettingsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = AdapterSettings(requireContext())
        view.fragmentSettingsRecyclerView.layoutManager = LinearLayoutManager(context)
        view.fragmentSettingsRecyclerView.adapter = adapter
        // Clicks are not handled here but forwarded to the view model, so each action below
        // reaches the screen only through its matching view-model stream.
        autoDispose(adapter.settingItemSelects.subscribe { viewModel.settingItemSelected(it) })

        autoDispose(viewModel.settingItemsLoads.subscribe { adapter.listOfSettingItems = it })

        autoDispose(viewModel.contactSupportStarts.subscribe {
            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email))))
        })

        autoDispose(viewModel.clearCacheDialogConfirms.subscribe {
            // Only the positive button reaches the view model; cancel just closes the dialog.
            // lifecycleOwner ties the dialog to this fragment's lifecycle.
            MaterialDialog(requireContext())
                .title(R.string.label_clear_cache_title)
                .message(R.string.label_clear_cache_message)
                .negativeButton(R.string._cancel) { it.cancel() }
                .positiveButton(R.string._continue) { viewModel.clearCacheConfirmClicked() }
                .lifecycleOwner(this).show()
        })

        autoDispose(viewModel.cacheClears.subscribe {
            Toast.makeText(context, R.string.label_cache_cleared, Toast.LENGTH_SHORT).show()
        })

        autoDispose(viewModel.shareAppStarts.subscribe {
            val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.message_invite_friends, Utils.storeLink(requireContext())))
            startActivity(Intent.createChooser(intent, getString(R.string.settings_invite_friends)))
        })

        autoDispose(viewModel.rateAppStarts.subscribe { Utils.rateApp(requireContext()) })

        // Called after every subscription above exists, so any emission it triggers already has a
        // receiver.
        viewModel.mainViewCreated()
    }

    companion object {
        fun instantiate() = FragmentSettings()
    }
}
