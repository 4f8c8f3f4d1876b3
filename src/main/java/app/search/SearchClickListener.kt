/*
 * Handles clicks in SearchDetailFragment, with kind choosing between leaving the screen and
 * opening a sort dialog. Kind 0 pops the back stack or, if nothing could be popped, navigates to
 * the search destination. Any other kind builds a bottom-sheet dialog whose two actions hand a
 * SearchCallback kind to the fragment, which then sets the sort order, rebuilds the grid and
 * reloads.
 */
package app.search

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.findNavController
import app.alert.AlertDialogBuilder
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.ui.WidgetUtils
import app.widget4.SortOrder
import com.sytenia.R
import com.sytenia.ui.home.SearchDetailFragment
import log.logger

class SearchClickListener(
    private val fragment: SearchDetailFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Navigation happens only when popBackStack() returns false.
                if (!fragment.findNavController().popBackStack()) {
                    fragment.findNavController().navigate(R.id.nav_search, null)
                }
            }
            else -> {
                // Any exception from building or showing the dialog, including a failed cast when
                // the activity is missing or not an AppCompatActivity, is logged and no dialog
                // appears.
                try {
                    AlertDialogBuilder(
                        "",
                        WidgetUtils.getAppString(R.string.sort_by),
                        DialogStyle.BOTTOM_SHEET, true
                    ).apply {
                        // The labels follow the current order; this button applies the order its
                        // label names and the next always applies creation order.
                        addAction(
                            DialogAction(
                                WidgetUtils.getAppString(
                                    if (fragment.sortOrder == SortOrder.createdAt) R.string.most_downloads
                                    else R.string.most_recent, ), ButtonStyle.DEFAULT,
                                SearchCallback(fragment, if (fragment.sortOrder == SortOrder.createdAt) 2 else 3))
                        )
                        // This button's label comes from the _id string variants, picked by the
                        // same current-order test as the first button.
                        addAction(
                            DialogAction(
                                WidgetUtils.getAppString(
                                    if (fragment.sortOrder == SortOrder.createdAt) R.string.most_downloads_id
                                    else R.string.most_recent_id, ), ButtonStyle.DEFAULT, SearchCallback(fragment, 3))
                        )
                    }
                        .show(fragment.activity as AppCompatActivity)
                }catch (e: Exception) {
                    logger.e()
                }
            }
        }
    }
}
