/*
 * Drives a two-step account deletion from the settings screen. The first listener checks the typed
 * confirmation word and, if it matches, opens a second dialog. That dialog's OK button gets a
 * listener built with the other constructor, which calls deleteAccount with that dialog's text.
 * The constructor used decides the mode, since both take the same three arguments in a different
 * order.
 */
package app.dispatch3

import android.view.View
import android.widget.EditText
import app.ui.WidgetUtils
import app.ui.mixed.ClickActionListener
import com.sytenia.R
import com.sytenia.ui.setting.SettingFragment
import androidx.appcompat.app.AlertDialog as AlertDialog2
import dialog.AlertDialogBuilder

class ConfirmInputClickListener : View.OnClickListener {
    private val mode: Int
    private val input: EditText
    private val dialog: AlertDialog2
    private val fragment: SettingFragment

    constructor(input: EditText, dialog: AlertDialog2, fragment: SettingFragment) {
        this.mode = 0
        this.input = input
        this.dialog = dialog
        this.fragment = fragment
    }

    constructor(dialog: AlertDialog2, fragment: SettingFragment, input: EditText) {
        this.mode = 1
        this.dialog = dialog
        this.fragment = fragment
        this.input = input
    }

    override fun onClick(view: View) {
        when (this.mode) {
            0 -> {
                // The match is exact and case-sensitive, with no trimming; any other text leaves
                // the dialog open and does nothing.
                if (input.text.toString() == "delete") {
                    dialog.dismiss()
                    val editText = EditText(fragment.requireContext())
                    editText.setSingleLine()
                    val builder = AlertDialogBuilder(fragment.requireContext())
                        .setTitle(WidgetUtils.appString(R.string.delete_account))
                    val message = WidgetUtils.appString(R.string.type_delete)
                    builder.params.message = message
                    WidgetUtils.setEditTextDialogView(builder, editText)
                    builder.setPositiveButton(WidgetUtils.appString(R.string.OK), null)
                    builder.setNegativeButton(WidgetUtils.appString(R.string.Cancel), null)
                    val alertDialog = builder.create()
                    alertDialog.setOnShowListener(DialogShowListener(0, fragment, alertDialog))
                    // The buttons are looked up only after show(), because the dialog creates them
                    // when it is shown; the listeners set here replace the builder's null
                    // listeners.
                    alertDialog.show()
                    alertDialog.getButton(-1).setOnClickListener(ConfirmInputClickListener(alertDialog, fragment, editText))
                    alertDialog.getButton(-2).setOnClickListener(ClickActionListener(7, alertDialog, fragment))
                }
            }

            else -> {
                dialog.dismiss()
                val text = input.text.toString()
                fragment.deleteAccount(text)
            }
        }
    }
}
