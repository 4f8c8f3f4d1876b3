/*
 * Shows a timed progress dialog, builds GIF candidate bitmaps from the Uri on the IO dispatcher,
 * then either hands them to the activity or shows an error toast. The finally block tears down the
 * dialog and its timer on every path, including failures.
 */
package com.sytenia.ui.create

import com.sytenia.R
import kotlinx.coroutines.CoroutineScope
import android.net.Uri
import app.strings.MessageDialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.logging2.CodecCallbacks
import app.ui.WidgetUtils
import app.widget4.Registry

/**
 * Loads GIF candidates for the supplied [uri] in [MakeGifActivity] off the
 * main thread and hands them to the activity. Shows a progress dialog while
 * loading and an error toast if loading fails or returns no results.
 */
internal class UriToGifTask(
    private val activity: MakeGifActivity,
    private val uri: Uri,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Lets the task be passed wherever a suspend function taking a CoroutineScope is expected; the
     * scope is ignored.
     */
    override suspend fun invoke(scope: CoroutineScope) = execute()

    suspend fun execute() {
        MessageDialogHelper.showTimedDialog(activity)
        try {
            val size = activity.frameSize.toSize()
            val coroutine = GifCandidatesCoroutine(activity, uri, size, null)
            // A null or non-list result makes the cast throw, which the catch below turns into the
            // error_request_1 toast.
            @Suppress("UNCHECKED_CAST")
            val result = withContext(Dispatchers.IO) { coroutine.invokeSuspend(Unit) as List<android.graphics.Bitmap> }

            if (result.isEmpty()) {
                WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.error_request_2))
            } else {
                // Frames are preselected only while Registry.items is empty; otherwise nothing
                // starts selected.
                val selectedIndices = if (Registry.items.isEmpty()) MakeGifActivity.FRAME_POSITIONS else emptySet()
                activity.showCandidates(result, selectedIndices)
            }
        } catch (e: Exception) {
            CodecCallbacks.relaySixth()
            WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.error_request_1))
        } finally {
            // Clearing the shared fields stops a later showTimedDialog from reusing a stale dialog
            // or timer.
            try {
                MessageDialogHelper.timedDialog?.takeIf { it.isShowing }?.dismiss()
                MessageDialogHelper.timedDialog = null
                MessageDialogHelper.timedDialogTimer?.cancel()
                MessageDialogHelper.timedDialogTimer = null
                CodecCallbacks.relayFourth()
            } catch (e: Exception) {
                CodecCallbacks.relayFourth()
            }
        }
    }
}
