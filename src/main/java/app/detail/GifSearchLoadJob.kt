/*
 * Reloads the GIF search results from the last stored search word while a timed dialog is shown,
 * with the fragment's loading flag raised throughout. The search runs in one try block and the
 * dialog cleanup in a second one, so a search that throws still dismisses the dialog and clears
 * loading.
 */
package app.detail

import android.content.SharedPreferences
import com.sytenia.entity.TenorSearchResponse
import app.strings.MessageDialogHelper
import logging.LoggerHolder
import app.widget4.WidgetHelper

suspend fun GifSearchFragment.runSavedSearchLoad() {
    loading = true
    MessageDialogHelper.showTimedDialog(requireContext())
    try {
        val helper = WidgetHelper.shared
        val sp: SharedPreferences? =
            android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
        // Falls back to an empty word when prefs are null or the key is absent; searchWord changes
        // only when a word was stored.
        var saved = sp?.getString("gifSearchWord", null) ?: ""
        if (saved.isEmpty().not()) {
            searchWord = saved
        }
        val result: TenorSearchResponse? = helper.searchGifs(saved, null)
        // A null response leaves the adapter list and nextToken untouched; otherwise both come
        // from the same response.
        result?.let {
            adapter.submitList(it.results)
            nextToken = result.next
        }
    } catch (ex: Exception) {
        LoggerHolder.instance.logException()
    }
    try {
        if (MessageDialogHelper.timedDialog != null && MessageDialogHelper.timedDialog!!.isShowing) {
            MessageDialogHelper.timedDialog?.dismiss()
        }
        MessageDialogHelper.timedDialog = null
        MessageDialogHelper.countDownTimer?.cancel()
        MessageDialogHelper.countDownTimer = null
        LoggerHolder.instance.debug()
    } catch (ex: Exception) {
        LoggerHolder.instance.debug()
    }
    loading = false
}
