/*
 * Routes a click by port. Port 0 opens the owner's edit dialog for action. Port 1 shows an
 * IconPickerFragment whose pick callback is an ItemAssignListener. Any other port dismisses the
 * owner's dialog, if there is one, and passes action to onItemClick when it is set.
 */
package app.ui.adapters

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.sytenia.ui.create.IconPickerFragment

class WidgetClickListener(
    val owner: IconAdapter,
    val action: Int,
    val port: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (port) {
            0 -> owner.showEditDialog(action)
            1 -> {
                val picker = IconPickerFragment()
                picker.onItemPicked = ItemAssignListener(owner, action, picker, 0)

                // Needs the owner's context to be an AppCompatActivity, or this cast throws.
                val activity = owner.context as AppCompatActivity
                picker.show(activity.supportFragmentManager, IconAdapter::class.java.name)
            }

            else -> {
                val dialog = owner.dialog
                dialog?.dismiss()
                if (owner.onItemClick != null) {
                    owner.onItemClick!!.invoke(action)
                }
            }
        }
    }
}
