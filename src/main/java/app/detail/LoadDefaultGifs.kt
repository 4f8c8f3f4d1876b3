/*
 * Runs as a coroutine block that marks the sheet as loading and shows a progress dialog. It then
 * fetches the default GIF page, hands its results to the sheet's adapter and keeps its next-page
 * key, then clears both the dialog and the flag.
 */
package app.detail

import app.logging2.CodecCallbacks
import app.strings.MessageDialogHelper
import app.widget4.WidgetHelper
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Fills an ItemPickerSheet's grid with the first page of the default "anime" GIF search. */
class LoadDefaultGifs(
    private val sheet: ItemPickerSheet,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sheet.loading = true
        MessageDialogHelper.show(sheet.requireContext())
        try {
            val response = WidgetHelper.shared.searchGifs("anime", null)
            // A null response leaves the current list and the next-page key as they were.
            if (response != null) {
                sheet.adapter.submitList(response.results)
                sheet.selectedKey = response.next
            }
        } catch (e: Exception) {
            CodecCallbacks.logError()
        }
        // Reached after a result, a null response or a caught exception, so in each of these cases
        // the dialog closes and loading resets.
        MessageDialogHelper.dismissAll()
        sheet.loading = false
    }
}
