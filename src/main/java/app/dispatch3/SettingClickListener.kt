/*
 * Handles two settings buttons. One clears the drawable cache and every entry in a named
 * preferences file, then shows a dialog that cannot be cancelled; the other navigates to the
 * rebrand destination.
 */
package app.dispatch3

import android.view.View
import app.ui.WidgetUtils
import com.sytenia.R
import com.sytenia.ui.setting.SettingFragment
import dialog.AlertDialogBuilder
import util.DrawableUtils

class SettingClickListener(
    private val fragment: SettingFragment,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (this.mode) {
            0 -> {
                DrawableUtils.getInstance().clear()
                val context = android.support.v4.media.session.b_2.appContext()
                val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
                // commit() writes synchronously on the click thread, so the preferences are empty
                // before the dialog appears.
                sharedPreferences.edit().clear().commit()
                val builder = AlertDialogBuilder(fragment.requireContext()).setTitle("")
                val message = WidgetUtils.appString(R.string.remove_default_home)
                val params = builder.params
                params.message = message
                params.cancelable = false
                builder.show()
            }
            else -> {
                DrawableUtils.findNavController(fragment).navigate(R.id.action_to_rebrand, null)
            }
        }
    }
}
