/*
 * Handles a tap on an icon-widget configuration row by action code. Code 0 opens a rename dialog
 * prefilled with the row's title, and 1 shows an icon picker. Any other code invokes the adapter's
 * data as an IconConfigureCallback with the row position. For codes 0 and 1 the owner's context
 * must be an IconAppWidgetConfigureActivity, and for code 0 its source must hold RecordIconEntity
 * items with an entry at position.
 */
package app.ui.adapters

import android.view.View
import android.widget.EditText
import dialog.AlertDialogBuilder
import app.ui.WidgetUtils
import app.ui.adapters.RenameClickListener as EditTextDialogListener
import app.widget.IconConfigureCallback
import com.sytenia.R
import com.sytenia.entity.RecordIconEntity
import com.sytenia.ui.create.IconPickerFragment
import com.sytenia.widget.IconAppWidgetConfigureActivity

class RecordIconClickListener(
    val owner: RecyclerAdapter,
    val position: Int,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val ctx = owner.context as IconAppWidgetConfigureActivity
                val field = EditText(ctx)
                field.hint = WidgetUtils.getAppString(R.string.edit_card_title_hint)
                field.setText((owner.source as List<RecordIconEntity>)[position].title)

                val dlg = AlertDialogBuilder(ctx)
                    .setTitle(WidgetUtils.getAppString(R.string.dialog_title_edit_name))
                WidgetUtils.setDialogView(dlg, field)
                // The rename listener is given the field itself rather than its current text; the
                // cancel button gets no listener.
                dlg.setPositiveButton(WidgetUtils.getAppString(R.string.dialog_btn_rename), EditTextDialogListener(field, owner, position, 1))
                dlg.setNegativeButton(WidgetUtils.getAppString(R.string.dialog_btn_cancel), null)
                dlg.show()
            }
            1 -> {
                val picker = IconPickerFragment().apply {
                    onItemPicked = ItemAssignListener(owner, position, this, 1)
                }
                picker.show((owner.context as IconAppWidgetConfigureActivity).supportFragmentManager, RecyclerAdapter::class.java.name)
            }
            else -> {
                (owner.data as IconConfigureCallback).invoke(position)
            }
        }
    }
}
