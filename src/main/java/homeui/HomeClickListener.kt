package homeui

import android.content.Intent
import android.provider.Settings
import android.view.View
import app.widget.util3.WidgetHelper
import app.widget4.UrlHandler
import com.moloco.sdk.service_locator.g_2
import com.sytenia.ui.home.HomeFragment

/**
 * Clicks of the home tab's header, action button, content row and footer, by [kind]:
 * 0 the header shown to anonymous users with purchases: the account-link confirmation, whose
 *   confirm button opens Google sign-in;
 * 1 the action button: the name dialog (as the shop tab's action button);
 * 2 the content row: hides it;
 * 3 the footer when no other launcher is linked: the system's default-home settings.
 */
class HomeClickListener(
    private val fragment: HomeFragment,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> UrlHandler.showConfirmDialog(fragment.requireActivity(), true)
            1 -> WidgetHelper.showRenameDialog(fragment.requireContext(), null, g_2(17))
            2 -> fragment.binding?.contentLayout?.visibility = View.GONE
            else -> {
                // Started in a new task, as the dialog's button of the linked-launcher footer does.
                val intent = Intent(Settings.ACTION_HOME_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                fragment.requireContext().startActivity(intent)
            }
        }
    }
}
