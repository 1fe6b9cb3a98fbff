/*
 * Shows a swipe-to-refresh list of stories and connects it to StoriesViewModel in both directions.
 * Clicks on list rows go to the view model, and the fragment renders what the view model emits:
 * loaded or failed lists, preview launches, an options bottom sheet, a removal confirmation dialog
 * and a save snackbar. Owner page starts are relayed through a local subject so that the hosting
 * screen can subscribe through getStoryOwnerPageStarts. The view model is created in onCreate, and
 * the fragment reports view creation, resume and destruction to it.
 */
package com.quavolor.instaloader.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.quavolor.instaloader.InstaLoaderApplication
import com.quavolor.instaloader.R
import com.quavolor.instaloader.extensions.setVisible
import com.quavolor.instaloader.extensions.startActivityAnimated
import com.quavolor.instaloader.view.activity.ActivityPreview
import com.quavolor.instaloader.view.adapters.AdapterStoryItem
import com.quavolor.instaloader.view.adapters.AdapterStoryOptions
import com.quavolor.instaloader.viewmodel.StoriesViewModel
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.afollestad.materialdialogs.list.customListAdapter
import com.google.android.material.snackbar.Snackbar

import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_stories.view.*

class FragmentStories : FragmentBase() {

    // Assigned in onCreate, so any use before that point throws.
    private lateinit var viewModel: StoriesViewModel
    @Inject
    lateinit var viewModelFactory: StoriesViewModel.Factory

    // Relays story owner page starts from the view model to the hosting screen
    private val storyOwnerPageStartsSubject = PublishSubject.create<String>()
    // hide() lets outside code subscribe without being able to emit. Because it is a
    // PublishSubject, a subscriber only receives owner page starts emitted after it subscribes.
    private val storyOwnerPageStarts = storyOwnerPageStartsSubject.hide()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run first because the factory used on the next line is a lateinit field
        // filled in by it.
        InstaLoaderApplication.appComponent.inject(this)
        // Scoped to this fragment, so the same view model instance is returned again while the
        // fragment's ViewModelStore is retained.
        viewModel = ViewModelProvider(this, viewModelFactory).get(StoriesViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.mainViewCreated()

        requireView().fragmentStoriesSwipeRefreshLayout.setOnRefreshListener {
            viewModel.startDiscoveringContent()
        }
        // The spinner shows at once and is only cleared by the load-success or load-failure
        // handlers below.
        requireView().fragmentStoriesSwipeRefreshLayout.isRefreshing = true

        val adapter = AdapterStoryItem(appContext)

        // The adapter only reports row, owner and "more" clicks. The view model decides what to
        // emit in response.
        adapter.storyOwnerClicks.subscribe {
            viewModel.storyOwnerClicked(it)
        }
        adapter.storyMoreClicks.subscribe {
            viewModel.storyMoreClicked(it)
        }
        adapter.storyItemClicks.subscribe {
            viewModel.storyItemClicked(it)
        }

        val layoutManager = LinearLayoutManager(context)
        requireView().fragmentStoriesRecyclerView.layoutManager = layoutManager
        requireView().fragmentStoriesRecyclerView.adapter = adapter

        val storyListDisposable = viewModel.storyListLoads.subscribe {
            requireView().fragmentStoriesNoContent.setVisible(false)
            requireView().fragmentStoriesSwipeRefreshLayout.isRefreshing = false
            // Setting a new list replaces the adapter's contents entirely.
            adapter.storyItemEntities = it
        }
        autoDispose(storyListDisposable)

        val storyListFailsDisposable = viewModel.storyListLoadFails.subscribe {
            requireView().fragmentStoriesNoContent.setVisible(true)
            // Clearing the list keeps old stories from staying visible under the no-content view.
            adapter.storyItemEntities = listOf()
            requireView().fragmentStoriesSwipeRefreshLayout.isRefreshing = false
        }
        autoDispose(storyListFailsDisposable)

        val storyOwnerPageStartsDisposable = viewModel.storyOwnerPageStarts.subscribe {
            storyOwnerPageStartsSubject.onNext(it)
        }
        autoDispose(storyOwnerPageStartsDisposable)

        val storyPreviewDisposable = viewModel.storyPreviewStarts.subscribe {
            // If the fragment is detached, activity is null and the preview is not started.
            activity?.startActivityAnimated(
                ActivityPreview.getIntent(context, it)
            )
        }
        autoDispose(storyPreviewDisposable)

        val storyOptionsDisposable = viewModel.storyOptionShows.subscribe {
            // With no context the event is dropped, and no sheet is shown.
            context?.let { context ->
                val adapter = AdapterStoryOptions(context)
                val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
                    .lifecycleOwner(this)
                    .customListAdapter(adapter)
                // The options are handed to the adapter after the dialog is built around it.
                // Picking one forwards it to the view model and dismisses the sheet.
                adapter.listOfStoryOptions = it
                adapter.storyOptionSelects.subscribe {
                    viewModel.storyOptionSelected(it)
                    dialog.dismiss()
                }
                dialog.show()
            }
        }
        autoDispose(storyOptionsDisposable)

        // Confirming sends the same emitted option back with true as the second argument.
        // Cancelling only closes the dialog.
        val storyRemovalDisposable = viewModel.storyRemovalConfirmDialogShows.subscribe {
            context?.let { context ->
                MaterialDialog(context)
                    .title(R.string.label_remove_from_cache_title)
                    .message(R.string.label_remove_from_cache_message)
                    .negativeButton(R.string._cancel) { it.cancel() }
                    .positiveButton(R.string._continue) { _ ->
                        viewModel.storyOptionSelected(it, true)
                    }.lifecycleOwner(this).show()
            }
        }
        autoDispose(storyRemovalDisposable)

        val storySavesDisposable = viewModel.storySaves.subscribe {
            // The snackbar is anchored to the fragment's root view, so it needs the view to exist
            // when a save is emitted.
            Snackbar.make(requireView().fragmentStoriesRootView, getString(R.string.label_saved_to_gallery),
                Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                .show()
        }
        autoDispose(storySavesDisposable)
    }

    override fun onResume() {
        super.onResume()
        viewModel.mainViewResumed()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.mainViewDestroyed()
    }

    // Used by the hosting screen to react to owner page requests.
    fun getStoryOwnerPageStarts() = storyOwnerPageStarts

    companion object {
        fun instantiate() = FragmentStories()
    }
}
