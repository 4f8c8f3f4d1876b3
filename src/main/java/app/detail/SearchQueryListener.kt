/*
 * Handles search-box text for two bottom-sheet fragments, chosen by kind: 0 selects
 * ItemPickerSheet and any other value GifSearchFragment. For ItemPickerSheet, clearing the box
 * reloads the default "anime" GIF results and submitting searches for the text. Both paths replace
 * the adapter list, reset the selectedKey cursor that GifScrollListener pages from, and show a
 * MessageDialogHelper dialog while loading. For GifSearchFragment, clearing reloads the saved
 * search and submitting hands the query to GifSearchCoroutine. Both callbacks always return true.
 */
package app.detail

import android.widget.SearchView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseFragment
import app.logging2.CodecCallbacks
import app.strings.MessageDialogHelper
import app.widget4.WidgetHelper
import kotlinx.coroutines.launch

internal class SearchQueryListener(
    private val target: BaseFragment,
    private val kind: Int,
) : SearchView.OnQueryTextListener {

    /**
     * The target is cast according to kind, so a kind that doesn't match the fragment's real type
     * throws ClassCastException.
     */
    override fun onQueryTextChange(s: String?): Boolean = when (kind) {
        0 -> {
            // Only an emptied box triggers work; ordinary typing is ignored until submit.
            if (s == null || s.isEmpty()) {
                (target as ItemPickerSheet).run {
                    searchText = ""
                    viewLifecycleOwner.lifecycleScope.launch {
                        loading = true
                        MessageDialogHelper.show(requireContext())
                        try {
                            // A null key is passed, so the list is replaced by a fresh first
                            // result set rather than extended from selectedKey.
                            val response = WidgetHelper.shared.searchGifs("anime", null)
                            if (response != null) {
                                adapter.submitList(response.results)
                                selectedKey = response.next
                            }
                        } catch (e: Exception) {
                            CodecCallbacks.logError()
                        }
                        // Hide the loading dialog and cancel its timer.
                        try {
                            if (MessageDialogHelper.dialog?.isShowing == true) {
                                MessageDialogHelper.dialog?.dismiss()
                            }
                            MessageDialogHelper.dialog = null
                            MessageDialogHelper.timer?.cancel()
                            MessageDialogHelper.timer = null
                            CodecCallbacks.log()
                        } catch (e: Exception) {
                            CodecCallbacks.log()
                        }
                        // Cleared only after the dialog teardown, so scroll paging can resume.
                        loading = false
                    }
                }
            }
            true
        }

        else -> {
            // As with kind 0, only an emptied box causes any action.
            if (s == null || s.isEmpty()) {
                (target as GifSearchFragment).run {
                    searchWord = ""
                    loadSavedSearch()
                }
            }
            true
        }
    }

    override fun onQueryTextSubmit(d: String?): Boolean = when (kind) {
        0 -> {
            // A null query is ignored, but an empty submitted string is passed on unchanged.
            if (d != null) {
                (target as ItemPickerSheet).run {
                    // Stored so that later pages fetched by GifScrollListener use the same query.
                    searchText = d
                    viewLifecycleOwner.lifecycleScope.launch {
                        loading = true
                        MessageDialogHelper.show(requireContext())
                        try {
                            val response = WidgetHelper.shared.searchGifs(d, null)
                            if (response != null) {
                                adapter.submitList(response.results)
                                selectedKey = response.next
                            }
                        } catch (e: Exception) {
                            CodecCallbacks.logError()
                        }
                        // Hide the loading dialog and cancel its timer.
                        try {
                            if (MessageDialogHelper.dialog?.isShowing == true) {
                                MessageDialogHelper.dialog?.dismiss()
                            }
                            MessageDialogHelper.dialog = null
                            MessageDialogHelper.timer?.cancel()
                            MessageDialogHelper.timer = null
                            CodecCallbacks.log()
                        } catch (e: Exception) {
                            CodecCallbacks.log()
                        }
                        loading = false
                    }
                }
            }
            true
        }

        else -> {
            if (d != null) {
                (target as GifSearchFragment).run {
                    searchWord = d
                    // The search runs in the view lifecycle scope, so it is cancelled when the
                    // fragment's view is destroyed.
                    viewLifecycleOwner.lifecycleScope.launch {
                        GifSearchCoroutine(this@run, d).search()
                    }
                }
            }
            true
        }
    }

}
