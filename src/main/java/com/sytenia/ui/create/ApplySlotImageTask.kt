/*
 * Replaces one widget slot's image with a picked picture. A timed progress dialog is shown, the
 * URI is decoded on the IO dispatcher and scaled to widget size, and the bitmap and URI string are
 * written into the shared WidgetStore lists at the slot index. The adapter, the header (through a
 * local broadcast) and the widget data are then refreshed. Failures end in a toast, and the
 * finally block tears down the dialog and its timer.
 */
package com.sytenia.ui.create

import kotlinx.coroutines.CoroutineScope
import android.content.Intent
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import logging.LoggerHolder
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.widget4.WidgetStore
import com.sytenia.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * As a suspend function type of CoroutineScope, an instance can be passed straight to a coroutine
 * builder, which calls invoke.
 */
class ApplySlotImageTask(
    private val activity: EditWidgetActivity,
    private val slotIndex: Int,
    private val uri: Uri
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {

        MessageDialogHelper.instance.showTimedDialog(activity)

        try {
            // Only decoding runs on the IO dispatcher; the steps after it resume in the caller's
            // context.
            val loaded = withContext(Dispatchers.IO) {
                LoadBitmapTask(uri, activity).run()
            }

            val finalBitmap = loaded?.let {
                EditWidgetActivity.scaleToWidgetSize(activity, it)
            }

            if (finalBitmap != null) {
                // This is read before the slot is overwritten so the previous URI can still be
                // found for deletion. It is null when the slot is past the end of recentItems.
                val oldUri = WidgetStore.recentItems.getOrNull(slotIndex)

                // Each list is bounds-checked on its own, so an index past one list's end leaves
                // that list unchanged.
                if (slotIndex < WidgetStore.favoriteItems.size) {
                    WidgetStore.favoriteItems[slotIndex] = finalBitmap
                }

                if (slotIndex < WidgetStore.recentItems.size) {
                    WidgetStore.recentItems[slotIndex] = uri.toString()
                }

                // A cached entry is deleted only when a different URI replaces it, so re-picking
                // the same image keeps it.
                if (oldUri != null && oldUri != uri.toString()) {
                    EditWidgetActivity.deleteCachedEntry(activity, oldUri)
                }

                // toMutableList hands the record new lists rather than the store's own.
                WidgetStore.currentRecord.flipImages = WidgetStore.favoriteItems.toMutableList()
                WidgetStore.currentRecord.setFlipSrc(WidgetStore.recentItems.toMutableList())

                activity.adapter.notifyDataSetChanged()

                LocalBroadcastManager.getInstance(activity.applicationContext).sendBroadcast(
                    Intent("updateFlipPhotoHeader")
                )

                activity.refreshWidgetData()
            } else {
                WidgetUtils.showToastOnMainThread(
                    activity.applicationContext,
                    WidgetUtils.getAppString(R.string.strErrorCaseNotDefined)
                )
            }
        } catch (e: Exception) {
            LoggerHolder.logger.relaySixth()

            WidgetUtils.showToastOnMainThread(
                activity.applicationContext,
                WidgetUtils.getAppString(R.string.strErrorCaseNotDefined)
            )
        } finally {
            try {
                val dialog = MessageDialogHelper.dialog
                if (dialog != null && dialog.isShowing) {
                    MessageDialogHelper.dialog?.dismiss()
                }
                MessageDialogHelper.dialog = null
                MessageDialogHelper.timer?.cancel()
                MessageDialogHelper.timer = null
            } catch (e: Exception) {
                // closing the progress dialog is best effort
            }
            LoggerHolder.logger.relayFourth()
        }
    }

}
