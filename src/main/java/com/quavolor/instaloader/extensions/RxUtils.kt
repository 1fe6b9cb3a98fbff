/*
 * RxJava 2 helpers for click and toggle streams throttled to one event per window, for observing
 * on the main thread, for disposal tied to a signal, and for emitter calls that are skipped once
 * the subscriber has disposed. The guarded emitter helpers let sources built with create finish
 * without emitting into a downstream that has gone away.
 */
package com.quavolor.instaloader.extensions

import android.view.View

import androidx.annotation.CheckResult
import androidx.appcompat.widget.SwitchCompat

import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.CompletableEmitter
import io.reactivex.MaybeEmitter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

import java.util.concurrent.TimeUnit

fun Disposable.autoDisposeOnExit(disposeSignal: Observable<Unit>) {
	// Disposes on the first signal emission, after which take(1) ends this inner subscription,
	// whose own Disposable is not kept.
	disposeSignal.take(1).subscribe { dispose() }
}

fun Disposable.safeDispose() {
	if (!isDisposed) dispose()
}

@CheckResult
fun View.throttleClicks(): Observable<Unit> {
	// throttleFirst passes the first click and drops others within 500 ms, e.g. taps at 0, 200 and
	// 600 ms yield 0 and 600.
	return this.clicks().throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
}

@CheckResult
fun <T : Any> Observable<T>.subscribeAndObserveOnMainThread(onNext: (T) -> Unit): Disposable {
	return this.observeOn(AndroidSchedulers.mainThread()).subscribe(onNext)
}

@CheckResult
fun <T : Any> Observable<T>.throttleClicks(): Observable<T> {
	return this.throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
}

@CheckResult
fun SwitchCompat.throttleToggles(thresholdInMillis: Long = 500): Observable<Boolean> {
	return Observable.create<Boolean> { emitter ->
		this.setOnCheckedChangeListener { _, isChecked ->
			emitter.onNext(isChecked)
		}
		// Clearing the listener on cancel stops the switch from holding onto the disposed emitter.
		emitter.setCancellable { this.setOnCheckedChangeListener(null) }
	}.throttleFirst(thresholdInMillis, TimeUnit.MILLISECONDS)
}

fun <T : Any> SingleEmitter<T>.onSafeSuccess(t: T) {
	if (!this.isDisposed) onSuccess(t)
}

fun <T : Any> SingleEmitter<T>.onSafeError(throwable: Throwable) {
	if (!this.isDisposed) {
		this.onError(throwable)
	}
}

fun <T : Any> MaybeEmitter<T>.onSafeSuccess(t: T) {
	if (!this.isDisposed) {
		onSuccess(t)
	}
}

fun <T : Any> MaybeEmitter<T>.onSafeComplete() {
	if (!this.isDisposed) onComplete()
}

fun <T : Any> MaybeEmitter<T>.onSafeError(throwable: Throwable) {
	if (!isDisposed) onError(throwable)
}

fun CompletableEmitter.onSafeComplete() {
	if (!isDisposed) onComplete()
}

fun CompletableEmitter.onSafeError(throwable: Throwable) {
	if (!isDisposed) onError(throwable)
}

@CheckResult
fun <T, U> Single<T>.zipWith(other: SingleSource<U>): Single<Pair<T, U>> =
	this.zipWith(other, BiFunction { first, second -> Pair(first, second) })
