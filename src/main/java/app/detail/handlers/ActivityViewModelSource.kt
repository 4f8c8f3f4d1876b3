/*
 * Supplies the activity's ViewModel factory (kind 0), store (kind 1) or creation extras (any other
 * kind) on each invoke.
 */
package app.detail.handlers

import com.sytenia.ui.detail.WallpaperDetailActivity

class ActivityViewModelSource(val activity: WallpaperDetailActivity, val kind: Int) : Function0<Any> {
	override fun invoke(): Any = when (kind) {
		0 -> activity.defaultViewModelProviderFactory
		1 -> activity.viewModelStore
		else -> activity.defaultViewModelCreationExtras
	}
}
