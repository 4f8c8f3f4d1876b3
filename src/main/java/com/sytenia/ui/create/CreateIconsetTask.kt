package com.sytenia.ui.create

import app.strings.MessageDialogHelper
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Run after a main image was picked on the icon set screen: every icon of the set takes the
 * picked image, then the list and its count are refreshed and the progress dialog closes.
 */
class CreateIconsetTask(
    private val activity: CreateIconsetActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        activity.isProcessing = true
        val image = activity.mainImage
        activity.runOnUiThread {
            if (image != null) activity.icons.forEach { it.image = image }
            activity.iconAdapter.updateItems(activity.icons)
            activity.updateCountText()
            MessageDialogHelper.dismissAll()
            activity.isProcessing = false
        }
        return Unit
    }
}
