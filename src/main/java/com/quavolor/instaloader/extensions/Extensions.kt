/*
 * Standalone Android extension helpers for view visibility, theme colors, faded activity
 * transitions, media file paths and the look of ViewPager2 pages; none share state.
 */
package com.quavolor.instaloader.extensions

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View

import androidx.annotation.AttrRes
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import java.io.File

import kotlin.math.abs

fun View.setVisible(visible: Boolean) {
	visibility = if (visible) {
		View.VISIBLE
	} else {
		View.GONE
	}
}

fun Context.getColorFromAttr(
	@AttrRes attrColor: Int,
	typedValue: TypedValue = TypedValue(),
	resolveRefs: Boolean = true
): Int {
	// With resolveRefs true, a reference to a color resource is followed, so data holds the final
	// color value.
	theme.resolveAttribute(attrColor, typedValue, resolveRefs)
	return typedValue.data
}

/**
 * The receiver is nullable, so a null activity makes both calls no-ops.
 */
fun FragmentActivity?.startActivityAnimated(intent: Intent) {
	this?.startActivity(intent)
	this?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

fun FragmentActivity?.closeActivityAnimated() {
	this?.finish()
	this?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

fun Context.constructMediaFile(mediaPath : String) : File{
	// Only the last path segment is kept, e.g. "a/b/c.jpg" becomes c.jpg under the app's external
	// files directory.
	return File(getExternalFilesDir(null)?.absolutePath, File(mediaPath).name)
}

fun ViewPager2.addPageTransformer() {
	setPageTransformer { page, position ->
		val myOffset = 0.25f
		// A page at position 0 gets alpha 1.25, and a neighbour at plus or minus 1 gets 0.25.
		page.alpha = 1 - abs(position) + myOffset
	}
}

fun ViewPager2.disableOverScrollMode() {
	if (getChildAt(0) is RecyclerView) {
		(getChildAt(0) as RecyclerView).overScrollMode = RecyclerView.OVER_SCROLL_NEVER
	}
}
