/*
 * Saves edited GIF frames for one widget slot as a suspend function that can be passed as a
 * coroutine block. It shows a timed saving dialog, builds the GIF on the IO dispatcher, applies
 * the result to the activity's slot and reports the outcome by toast. The finally block resets the
 * activity's slot index, media type and session and tears down the shared MessageDialogHelper
 * dialog and timer, so this cleanup also runs on the early return when the build result is null.
 */
package com.sytenia.ui.create

import kotlinx.coroutines.CoroutineScope
import com.sytenia.R
import app.widget4.GifEditFrame
import app.strings.MessageDialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LoggerHolder
import app.ui.WidgetUtils

class EditWidgetSaveCoroutine(
    private val activity: EditWidgetActivity,
    private val position: Int,
    private val frames: ArrayList<GifEditFrame>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = save()


    suspend fun save() {
        // Throwables that are not Exceptions are held here so the cleanup in finally runs before
        // they are rethrown.
        var thrownError: Throwable? = null

        MessageDialogHelper.showTimedDialog(
            activity,
            WidgetUtils.getAppString(R.string.saving_title)
        )

        try {
            val result = withContext(Dispatchers.IO) {
                BuildSlotGifCoroutine(activity, frames).run()
            }

            if (result == null) {
                WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.save_failed))
                return
            }

            // The type from the pair is force-unwrapped below, so a null type throws a
            // NullPointerException, which the Exception handler catches and reports with the error
            // toast.
            val (newType, path) = result

            EditWidgetActivity.applySavedGif(
                activity,
                position,
                path,
                newType!!
            )
            WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.save_success))
        } catch (e: Exception) {
            LoggerHolder.tree.logError()
            WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.save_error_msg))
        } catch (t: Throwable) {
            thrownError = t
        } finally {
            activity.batterySlotIndex = -1
            activity.mediaType = WidgetKind.WIDGET_GIF
            activity.resetSession()

            try {
                if (MessageDialogHelper.timedDialog?.isShowing == true) {
                    MessageDialogHelper.timedDialog?.dismiss()
                }
                MessageDialogHelper.timedDialog = null
                MessageDialogHelper.countDownTimer?.cancel()
                MessageDialogHelper.countDownTimer = null
                LoggerHolder.tree.relayFourth()
            } catch (e: Exception) {
                LoggerHolder.tree.relayFourth()
            }
            thrownError?.let { throw it }
        }
    }
}
