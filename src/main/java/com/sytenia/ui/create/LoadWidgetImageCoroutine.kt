/*
 * Shows a timed dialog, decodes the picked image on the IO dispatcher, and tries to start
 * background removal with it. Media import is the fallback when decoding yields no bitmap or
 * removal is not launched. Any exception becomes a toast. The finally block always dismisses the
 * dialog and clears the dialog and timer fields shared on MessageDialogHelper.
 */
package com.sytenia.ui.create

import kotlinx.coroutines.CoroutineScope
import android.net.Uri
import com.sytenia.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLog
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils

suspend fun loadWidgetImage(activity: EditWidgetActivity, uri: Uri) {
    MessageDialogHelper.showTimedDialog(activity)
    try {
        val bitmap = withContext(Dispatchers.IO) {
            uri.readUriContent(activity)
        }
        var launchedBackgroundRemoval = false

        if (bitmap != null)
            launchedBackgroundRemoval = EditWidgetActivity.Companion.launchBackgroundRemoval(activity, bitmap)
        // Reached when the bitmap is null or launchBackgroundRemoval returned false.
        if (!launchedBackgroundRemoval)
            activity.importMedia(uri)

    } catch (e: Exception) {
        AppLog.e()
        WidgetUtils.showToastOnMainThread(activity.applicationContext, WidgetUtils.getAppString(R.string.something_went_wrong_with_image))
    } finally {
        try {
            MessageDialogHelper.timedDialog?.let { dialog ->
                if (dialog.isShowing) dialog.dismiss()
            }
            // The shared fields are nulled even if the dialog was already closed, so no stale
            // dialog or timer stays referenced.
            MessageDialogHelper.timedDialog = null
            MessageDialogHelper.countDownTimer?.cancel()
            MessageDialogHelper.countDownTimer = null
        } catch (e: Exception) {
            // Closing the dialog is best effort
        }
        AppLog.d()
    }
}

/**
 * Returns a block suitable for launching in a scope.
 */
fun LoadWidgetImageCoroutine(uri: Uri, activity: EditWidgetActivity): suspend CoroutineScope.() -> Unit = { loadWidgetImage(activity, uri) }
