/*
 * Loads an image from a content Uri for EditWidgetActivity while a timed dialog is showing. It
 * decodes the Uri to a bitmap on the IO dispatcher and hands it to background removal, falling
 * back to cropping the Uri when decoding yields nothing or removal does not launch. Any exception
 * is logged and reported by toast, and the finally block always tears down the dialog and its
 * countdown timer.
 */
package com.sytenia.ui.create

import kotlinx.coroutines.CoroutineScope
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import app.strings.MessageDialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LoggerHolder
import app.ui.WidgetUtils

suspend fun loadImageCoroutine2(activity: EditWidgetActivity, uri: Uri) {
    MessageDialogHelper.instance.showTimedDialog(activity)
    try {
        try {
            val bitmap = withContext(Dispatchers.IO) {
                // openInputStream may return null, and decodeStream returns null for data it
                // cannot decode; either way bitmap is null and the crop path runs.
                activity.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            }
            val launched = bitmap != null && EditWidgetActivity.launchBackgroundRemoval(activity, bitmap)
            if (!launched) {
                activity.cropImage(uri)
            }
        } catch (e: Exception) {
            LoggerHolder.logger.relaySixth()
            val ctx: Context = activity.getApplicationContext()
            val msg = WidgetUtils.getAppString(2132017530)
            WidgetUtils.showToastOnMainThread(ctx, msg)
        }
    } finally {
        // Cleanup has its own try, so a failure while dismissing is logged and does not escape
        // from the finally block.
        try {
            val dialog = MessageDialogHelper.timedDialog
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss()
            }
            MessageDialogHelper.timedDialog = null
            MessageDialogHelper.countDownTimer?.cancel()
            MessageDialogHelper.countDownTimer = null
            LoggerHolder.logger.relayFourth()
        } catch (e: Exception) {
            LoggerHolder.logger.relayFourth()
        }
    }
}

/**
 * Wraps the call, with its arguments in reverse order, as a suspend CoroutineScope lambda that can
 * be passed to a coroutine builder such as launch.
 */
fun LoadImageCoroutine2(uri: Uri, activity: EditWidgetActivity): suspend CoroutineScope.() -> Unit = { loadImageCoroutine2(activity, uri) }
