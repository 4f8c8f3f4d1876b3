package com.sytenia.ui.create

import timber.log.Timber

/** Records the taps of the create screens that the app follows (to the log). */
object AppClickTracker {
    @JvmStatic
    fun onImageWidgetPlacementLaunchAttempt() {
        Timber.i("image widget placement launch attempt")
    }
}
