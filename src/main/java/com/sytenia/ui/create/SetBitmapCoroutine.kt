/*
 * Reads an image Uri into a bitmap, resizes it and makes it the only flip image of the current
 * widget record, then refreshes the list and notifies listeners. Reading runs on the IO dispatcher
 * and resizing on Default, while store updates and UI calls resume on the caller's dispatcher. The
 * finally block clears the activity's pending imageUri, resets its session and tears down the
 * shared progress dialog on every outcome. PickedImageLoader wraps the call as a launchable block.
 */
package com.sytenia.ui.create

import kotlinx.coroutines.CoroutineScope
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sytenia.R
import app.widget4.WidgetStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LoggerHolder
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils

@SuppressLint("NotifyDataSetChanged")
internal suspend fun setBitmapCoroutine(activity: EditWidgetActivity, imageUri: Uri) {
    MessageDialogHelper.showTimedDialog(activity)
    try {
        val bitmap: Bitmap? = withContext(Dispatchers.IO) {
            imageUri.readUriContent(activity)
        }
        val processed: Bitmap? = withContext(Dispatchers.Default) {
            // A null read skips resizing, and a null at either step leads to the failure toast
            // below.
            bitmap?.let { activity.resizeBitmap(it) }
        }
        if (processed == null) {
            WidgetUtils.showToastOnMainThread(
                activity.applicationContext,
                WidgetUtils.getAppString(R.string.ts2k),
            )
        } else {
            // Both store lists are replaced with one-element lists, dropping earlier picks, and
            // the record gets copies, so later edits to the store lists do not reach it.
            WidgetStore.favoriteItems = mutableListOf(processed)
            WidgetStore.recentItems = mutableListOf(imageUri.toString())
            WidgetStore.currentRecord.flipImages = WidgetStore.favoriteItems.toMutableList()
            WidgetStore.currentRecord.setFlipSrc(WidgetStore.recentItems.toMutableList())
            activity.adapter.notifyDataSetChanged()
            // The broadcast is sent after the record is updated, so updateFlipPhotoHeader
            // receivers see the new image.
            LocalBroadcastManager.getInstance(activity.applicationContext).sendBroadcast(
                Intent("updateFlipPhotoHeader"),
            )
            activity.refreshWidgetData()
        }
    } catch (ex: Exception) {
        LoggerHolder.logger.relaySixth()
        WidgetUtils.showToastOnMainThread(
            activity.applicationContext,
            WidgetUtils.getAppString(R.string.ts2k),
        )
    } finally {
        // Runs on success and failure alike, so no pick leaves a pending Uri or session behind.
        activity.imageUri = null
        activity.resetSession()
        // Close the progress dialog and cancel its timer
        try {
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

fun PickedImageLoader(uri: Uri, activity: EditWidgetActivity): suspend CoroutineScope.() -> Unit = { setBitmapCoroutine(activity, uri) }
