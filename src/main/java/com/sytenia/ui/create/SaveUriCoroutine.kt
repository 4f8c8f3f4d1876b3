/*
 * Runs the image save for a widget in steps: the timed progress dialog goes up first, then
 * BatterySlotGifCoroutine runs on the IO dispatcher and returns a file path and a fingerprint,
 * which EditWidgetActivity.applySavedGif attaches to the widget. Each outcome ends in a toast. The
 * finally block resets the activity's picker state and tears down the dialog and timer shared on
 * MessageDialogHelper, whatever happened. SaveUriCoroutine wraps the call in a lambda for a
 * coroutine builder.
 */
package com.sytenia.ui.create

import kotlinx.coroutines.CoroutineScope
import android.net.Uri
import com.sytenia.R
import app.strings.MessageDialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import app.ui.WidgetUtils

/**
 * Przetwarza obraz z [uri] w tle i zapisuje go dla widgetu [widgetId].
 * Na czas pracy pokazuje okno postępu, a wynik zgłasza komunikatem.
 */
suspend fun EditWidgetActivity.saveUriCoroutine(
    widgetId: Int,
    uri: Uri
) {
    MessageDialogHelper.showTimedDialog(
        this,
        WidgetUtils.getAppString(R.string.pos_tool)
    )

    try {
        val result = withContext(Dispatchers.IO) {
            // The result is cast to a nullable pair, and null is the "not saved" case handled
            // below.
            BatterySlotGifCoroutine(null, uri, this@saveUriCoroutine).invokeSuspend(Unit) as Pair<String?, String>?
        }
        if (result == null) {
            WidgetUtils.showToastOnMainThread(
                this@saveUriCoroutine,
                WidgetUtils.getAppString(R.string.notSaved)
            )
            // Returning from inside try still runs finally, so the state reset and dialog teardown
            // happen here too.
            return
        }

        // The first element is the file path and the second the fingerprint; a null path makes the
        // !! below throw, which lands in the catch and shows the view_notes toast.
        val (filePath, fingerprint) = result

        EditWidgetActivity.applySavedGif(this@saveUriCoroutine, widgetId, fingerprint, filePath!!)

        WidgetUtils.showToastOnMainThread(
            this@saveUriCoroutine,
            WidgetUtils.getAppString(R.string.save)
        )
    } catch (e: Exception) {
        Logger.logSixth()

        WidgetUtils.showToastOnMainThread(
            this@saveUriCoroutine,
            WidgetUtils.getAppString(R.string.view_notes)
        )
    } finally {
        // This runs after success, null or exception alike, so the next pick starts on the
        // background layer with no battery slot selected.
        currentLayer = ImagePickerMode.BACKGROUND
        batterySlotIndex = -1
        resetSession()

        // Zamyka okno postępu i zatrzymuje jego licznik czasu
        try {
            // The inner try keeps a teardown failure from escaping the finally block.
            if (MessageDialogHelper.dialog?.isShowing == true) {
                MessageDialogHelper.dialog?.dismiss()
            }
            MessageDialogHelper.dialog = null
            MessageDialogHelper.countDownTimer?.cancel()
            MessageDialogHelper.countDownTimer = null
            Logger.relayFourth()
        } catch (e: Exception) {
            Logger.relayFourth()
        }
    }
}

/**
 * The lambda only captures its arguments and does nothing until a scope invokes it.
 */
fun SaveUriCoroutine(activity: EditWidgetActivity, widgetId: Int, uri: Uri): suspend CoroutineScope.() -> Unit = { activity.saveUriCoroutine(widgetId, uri) }
