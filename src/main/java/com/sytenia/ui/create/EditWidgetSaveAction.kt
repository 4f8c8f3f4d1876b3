/*
 * Saves a chosen video into an edit widget. It shows a loading dialog, loads the frame data on the
 * IO dispatcher, then either applies the result or shows a generic error toast. Picker state and
 * the dialog are always reset at the end. The top-level function wraps the same work as a suspend
 * block so a coroutine builder can launch it.
 */
package com.sytenia.ui.create

import kotlinx.coroutines.CoroutineScope
import android.net.Uri
import com.sytenia.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.strings.MessageDialogHelper
import logging.Logger
import app.ui.WidgetUtils

suspend fun EditWidgetActivity.EditWidgetSaveAction(widgetId: Int, videoUri: Uri) {
    MessageDialogHelper.show(this)
    try {
        val activity = this
        @Suppress("UNCHECKED_CAST")
        val frames = withContext(Dispatchers.IO) {
            // The loader's result is cast to a nullable pair, and null means the load failed.
            VideoFrameLoader(null, videoUri, activity).invokeSuspend(Unit) as Pair<String?, String>?
        }
        if (frames == null) {
            WidgetUtils.showToast(this.applicationContext, WidgetUtils.getAppString(R.string.general_error_unknown))
        } else {
            // The pair's second value is passed before its first. If first is null, the !! throws,
            // and the catch below reports the same unknown-error toast.
            EditWidgetActivity.applyVideoResult(this, widgetId, frames.second, frames.first!!)
        }
    } catch (e: Exception) {
        Logger.error()
        WidgetUtils.showToast(this.applicationContext, WidgetUtils.getAppString(R.string.general_error_unknown))
    } finally {
        // The finally block runs after success, failure and coroutine cancellation, so the layer
        // and slot index always go back to their defaults.
        currentLayer = ImagePickerMode.BACKGROUND
        batterySlotIndex = -1
        resetSession()
        // Close the loading dialog and stop its timer
        try {
            // The dialog is read into a local only for the isShowing check. The shared field is
            // then set to null either way.
            val dialog = MessageDialogHelper.dialog
            if (dialog != null && dialog.isShowing) {
                MessageDialogHelper.dialog?.dismiss()
            }
            MessageDialogHelper.dialog = null
            MessageDialogHelper.countDownTimer?.cancel()
            MessageDialogHelper.countDownTimer = null
            Logger.debug()
        } catch (e: Exception) {
            // Teardown errors are only logged, so they never escape the finally block.
            Logger.debug()
        }
    }
}

/**
 * The activity is captured and the call is deferred until the returned block is run in a
 * CoroutineScope.
 */
fun EditWidgetSaveAction(activity: EditWidgetActivity, widgetId: Int, videoUri: Uri): suspend CoroutineScope.() -> Unit = { activity.EditWidgetSaveAction(widgetId, videoUri) }
