package app.search

import android.content.Intent
import android.provider.Settings
import android.view.View
import app.alert.AlertDialogBuilder
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.ui.WidgetUtils
import app.widget.util3.WidgetHelper as PromptHelper
import app.widget4.WidgetHelper
import app.widget4.WidgetMode
import com.moloco.sdk.service_locator.g_2
import com.sytenia.R
import com.sytenia.ui.home.ShopListActivity

/**
 * Clicks of the shop screen, as the shop tab's: kind 0 the launcher notice (on WidgetMode.X an
 * alert whose button opens the default-home settings, elsewhere the info banner hides), kind 1
 * the action button's name dialog, kind 2 the back button.
 */
class ShopListClickListener(
    private val activity: ShopListActivity,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> if (WidgetHelper.getLauncherType(activity) == WidgetMode.X) {
                AlertDialogBuilder(
                    title = "",
                    message = WidgetUtils.getAppString(R.string.perhaps_the_fastest_laucher),
                    style = DialogStyle.DIALOG,
                    cancelable = true
                ).apply {
                    addAction(
                        DialogAction(WidgetUtils.getAppString(R.string.show_widgets), ButtonStyle.DEFAULT) {
                            activity.startActivity(Intent(Settings.ACTION_HOME_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                    )
                }.show(activity)
            } else {
                activity.binding.infoBanner.visibility = View.GONE
            }
            1 -> PromptHelper.showRenameDialog(activity, null, g_2(17))
            else -> activity.finish()
        }
    }
}
