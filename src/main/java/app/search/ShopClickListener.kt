/*
 * One listener class handles two clicks, chosen by kind. Kind 0 opens a rename prompt. Any other
 * kind checks the launcher type: for WidgetMode.X it shows an info dialog with a show-widgets
 * action, and otherwise it hides the fragment's info banner. Both branches call requireContext(),
 * so the fragment must be attached when the click arrives.
 */
package app.search

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.actions.Flags
import app.dispatch.ActionDispatcher
import app.alert.AlertDialogBuilder
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.widget.util3.WidgetHelper as PromptHelper
import app.ui.WidgetUtils
import app.widget4.WidgetHelper
import app.widget4.WidgetMode
import com.moloco.sdk.service_locator.g_2
import com.sytenia.R
import com.sytenia.ui.home.ShopFragment

internal class ShopClickListener(
    private val fragment: ShopFragment,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                Flags.enabled
                val context = fragment.requireContext()
                PromptHelper.showRenameDialog(context, null, g_2(17))
            }

            else -> {
                val context = fragment.requireContext()
                if (WidgetHelper.getLauncherType(context) == WidgetMode.X) {
                    // The dialog has an empty title and can be cancelled. Its one button hands the
                    // click to an ActionDispatcher built with this fragment and code 14.
                    AlertDialogBuilder(
                        title = "",
                        message = WidgetUtils.getAppString(R.string.perhaps_the_fastest_laucher),
                        style = DialogStyle.DIALOG,
                        cancelable = true
                    ).apply {
                        addAction(
                            DialogAction(
                                WidgetUtils.getAppString(R.string.show_widgets),
                                ButtonStyle.DEFAULT,
                                ActionDispatcher(fragment, 14)
                            )
                        )
                    }.show(fragment.activity as AppCompatActivity)
                } else {
                    // binding!! throws if the fragment's view binding is null at click time.
                    fragment.binding!!.infoBanner.visibility = View.GONE
                }
            }
        }
    }
}
