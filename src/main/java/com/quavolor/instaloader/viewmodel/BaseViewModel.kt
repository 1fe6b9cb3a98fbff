/*
 * Base for view models that declares four view-lifecycle hooks and collects each subclass
 * subscription passed to autoDispose, so all of them are disposed when the view model is cleared.
 */
package com.quavolor.instaloader.viewmodel

import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseViewModel : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    abstract fun mainViewCreated()

    abstract fun mainViewResumed()

    abstract fun mainViewPaused()

    abstract fun mainViewDestroyed()

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    protected fun Disposable.autoDispose() {
        compositeDisposable.add(this)
    }

}
