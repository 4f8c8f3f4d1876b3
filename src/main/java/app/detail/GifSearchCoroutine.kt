/*
 * Runs a fresh GIF search. It shows MessageDialogHelper's timed dialog, requests the first page
 * for the query, replaces the adapter's list and stores the next token for paging. Afterwards the
 * shared timedDialog and countDownTimer are dismissed, cancelled and cleared, and loading is
 * reset; failures in either stage are only logged.
 */
package app.detail

import app.strings.MessageDialogHelper
import logging.LoggerHolder
import app.widget4.WidgetHelper
import com.sytenia.entity.TenorSearchResponse

class GifSearchCoroutine(private val fragment: GifSearchFragment, private val query: String) {
    suspend fun search() {
        fragment.loading = true
        val context = fragment.requireContext()
        MessageDialogHelper.showTimedDialog(context)
        try {
            // A null token asks for the first page.
            val response: TenorSearchResponse? = WidgetHelper.shared.searchGifs(query, null)
            if (response != null) {
                fragment.adapter.submitList(response.results)
                fragment.nextToken = response.next
            }
        } catch (e: Exception) {
            LoggerHolder.logger.error()
        }
        // Hide the loading dialog and stop its timer.
        try {
            val dialog = MessageDialogHelper.timedDialog
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss()
            }
            MessageDialogHelper.timedDialog = null
            val timer = MessageDialogHelper.countDownTimer
            if (timer != null) {
                timer.cancel()
            }
            MessageDialogHelper.countDownTimer = null
            LoggerHolder.logger.debug()
        } catch (e: Exception) {
            LoggerHolder.logger.debug()
        }
        fragment.loading = false
    }
}
