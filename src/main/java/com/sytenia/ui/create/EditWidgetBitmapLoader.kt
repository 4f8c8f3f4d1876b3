/*
 * Decodes image paths into bitmaps while the timed dialog shows a count, then publishes the
 * results to WidgetStore, its current record and the activity's entity. The first bitmap becomes
 * the background and the adapter is refreshed; if nothing decodes, a toast is shown instead. The
 * dialog is closed and isLoading2 is cleared in every case, and openGifPicker runs at the end of a
 * normal run.
 */
package com.sytenia.ui.create

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import logging.LoggerHolder
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.widget4.ActionKey
import app.widget4.WidgetStore
import com.sytenia.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EditWidgetBitmapLoader(
    private val activity: EditWidgetActivity,
    private val inputNames: ArrayList<String>,
)
{
    suspend fun load()
    {
        // These are parallel lists: a bitmap and its path are added together only when decoding
        // succeeds, so index i in each list refers to the same image.
        val newItemsA = arrayListOf<Bitmap>()
        val newItemsB = arrayListOf<String>()

        try
        {
            MessageDialogHelper.showTimedDialog(activity , "0/${inputNames.size}")

            for (input in inputNames)
            {
                val decoded = decodeBitmap(input)
                if (decoded != null)
                {
                    newItemsA.add(decoded)
                    newItemsB.add(input)
                }

                // The count is of decoded images, not attempted ones, so three paths with one
                // failure end at "2/3".
                MessageDialogHelper.showTimedDialog(activity , "${newItemsA.size}/${inputNames.size}")
            }
        }
        finally
        {
            // Close the progress dialog and stop its timer
            try
            {
                if (MessageDialogHelper.dialog?.isShowing == true)
                {
                    MessageDialogHelper.dialog?.dismiss()
                }
                MessageDialogHelper.dialog = null
                MessageDialogHelper.countDownTimer?.cancel()
                MessageDialogHelper.countDownTimer = null
                LoggerHolder.logger.log()
            }
            catch (e: Exception)
            {
                LoggerHolder.logger.log()
            }

            // This is in finally, so the flag resets even if decoding throws or the coroutine is
            // cancelled.
            activity.isLoading2 = false
        }

        if (newItemsA.isNotEmpty())
        {
            // Old media items are dropped only when there is something to replace them; a fully
            // failed load keeps the current list.
            activity.mediaItems.clear()

            // Each holder gets its own toMutableList copy, so a later change to one list leaves
            // the others unchanged.
            WidgetStore.itemsA = newItemsA.toMutableList()
            WidgetStore.itemsB = newItemsB.toMutableList()

            WidgetStore.currentRecord.gifImages = newItemsA.toMutableList()
            WidgetStore.currentRecord.setGifSrc(newItemsB.toMutableList())

            activity.entity.gifImages = newItemsA.toMutableList()
            activity.entity.setGifSrc(newItemsB.toMutableList())

            newItemsA.firstOrNull()?.let {

                WidgetStore.backgroundBitmap = it
                WidgetStore.currentRecord.setBackImage(it)
                activity.entity.setBackImage(it)
            }

            com.mbridge.msdk.video.signal.communication.b_2.sendBroadcast(
                ActionKey.reloadEditWidget.name,
                LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.appContext()),
            )

            activity.adapter.notifyDataSetChanged()
        }
        else
        {
            WidgetUtils.showToastOnMainThread(activity , WidgetUtils.getAppString(R.string.unable_to_load_selected_images))
        }

        // Reached after both outcomes, but skipped if the loop above threw.
        activity.openGifPicker()
    }

    private suspend fun decodeBitmap(input: String): Bitmap?
    {
        // Tries a plain file decode on the IO dispatcher first; when BitmapFactory returns null,
        // the same path is passed to the activity's own decodeBitmap.
        return withContext(Dispatchers.IO) {
            BitmapFactory.decodeFile(input)
        } ?: activity.decodeBitmap(input)
    }
}
