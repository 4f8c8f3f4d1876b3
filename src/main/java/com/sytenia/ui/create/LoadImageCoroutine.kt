/*
 * Converts a user-selected media Uri into a GIF file with VideoToGifCoroutine and makes that path
 * the single entry of the shared tag list. It then previews the file with Glide and tells the rest
 * of the editor to reload. A progress dialog is shown first and torn down in finally on every
 * outcome, so the dialog and timer shared through MessageDialogHelper are reset after success, a
 * null result or an exception. LoadImageCoroutine wraps the suspend function as a block for
 * launch.
 */
package com.sytenia.ui.create

import kotlinx.coroutines.CoroutineScope
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.sytenia.R
import app.widget4.WidgetStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LoggerHolder
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import java.io.File

@SuppressLint("NotifyDataSetChanged")
internal suspend fun loadImageCoroutine(activity: EditWidgetActivity, selectedUri: Uri) {
    MessageDialogHelper.showTimedDialog(activity, WidgetUtils.getAppString(R.string.processing))
    try {
        val widgetImagePath = withContext(Dispatchers.IO) {
            // The conversion runs on the IO dispatcher; a null path, not an exception, means no
            // file was produced and leads to the ts4k toast.
            VideoToGifCoroutine(activity, selectedUri, 0f, 2000f, null).invokeSuspend(Unit) as String?
        }

        if (widgetImagePath != null) {
            // The list always ends up holding exactly the new path: add when empty, otherwise
            // overwrite slot 0 and clear the rest, so tags [a, b, c] become [new].
            if (WidgetStore.tags.isEmpty()) {
                WidgetStore.tags.add(widgetImagePath)
            } else {
                WidgetStore.tags.set(0, widgetImagePath)
                if (WidgetStore.tags.size > 1) {
                    WidgetStore.tags.subList(1, WidgetStore.tags.size).clear()
                }
            }

            if (WidgetStore.tags.isNotEmpty()) {
                activity.binding.previewLayout.visibility = View.VISIBLE
                Glide.with(activity)
                    .asGif()
                    .load(File(WidgetStore.tags.first()))
                    .into(activity.binding.previewImage)
            }

            // The local broadcast manager delivers reloadEditWidget only to receivers registered
            // in this process.
            LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.appContext())
                .sendBroadcast(Intent("reloadEditWidget"))
            // The whole adapter is refreshed because the change is not tied to one position, which
            // is why NotifyDataSetChanged is suppressed.
            activity.adapter.notifyDataSetChanged()
            WidgetUtils.showToastOnMainThread(
                activity,
                WidgetUtils.getAppString(R.string.edit_widget_act_reload_done),
            )
        } else {
            WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.ts4k))
        }
    } catch (ex: Exception) {
        LoggerHolder.logger.relaySixth()
        WidgetUtils.showToastOnMainThread(
            activity,
            WidgetUtils.getAppString(R.string.edit_widget_act_reload_empty),
        )
    } finally {
        // Close the progress dialog and cancel its timer
        try {
            // Clearing both shared fields lets the next showTimedDialog start fresh, and errors
            // during cleanup are caught so they cannot replace the outcome already reported.
            val dialog = MessageDialogHelper.dialog
            if (dialog != null && dialog.isShowing) {
                MessageDialogHelper.dialog?.dismiss()
            }
            MessageDialogHelper.dialog = null
            MessageDialogHelper.timer?.cancel()
            MessageDialogHelper.timer = null
            LoggerHolder.logger.relayFourth()
        } catch (e: Exception) {
            LoggerHolder.logger.relayFourth()
        }
    }
}

/**
 * The parameters are ordered (uri, activity), the reverse of the function it calls.
 */
fun LoadImageCoroutine(uri: Uri, activity: EditWidgetActivity): suspend CoroutineScope.() -> Unit = { loadImageCoroutine(activity, uri) }
