package app.alert

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.dialog2.ActionDialogFragment
import app.dialog2.ActionSheetFragment
import app.dialog2.CancelableActionSheetFragment
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.dialog2.DialogTheme

/**
 * Collects a title, a message and the buttons (DialogAction) of the app's own action dialog, and
 * shows it in the form the style asks for: a centred dialog (DIALOG), an action sheet (IOS; with a
 * cancel button when cancelable) or a sheet with a cancel button (BOTTOM_SHEET).
 */
class AlertDialogBuilder(
    val title: String,
    val message: String,
    val style: DialogStyle,
    val cancelable: Boolean = true,
) {
    val actions = ArrayList<DialogAction>()
    var theme: DialogTheme = DialogTheme.LIGHT
    /** The cancel button's label on the sheets that have one; empty gives the default "Cancel". */
    var cancelText: String = ""

    fun addAction(action: DialogAction) {
        actions.add(action)
    }

    /** Shows the dialog over the activity; does nothing when the activity is gone or saved its state. */
    fun show(activity: FragmentActivity?) {
        if (activity == null || activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
        val args = Bundle()
        args.putString("title", title)
        args.putString("message", message)
        args.putSerializable("theme", theme)
        args.putString("cancelButtonText", cancelText)
        args.putParcelableArrayList("actions", actions)
        val fragment: DialogFragment = when (style) {
            DialogStyle.DIALOG -> ActionDialogFragment()
            DialogStyle.IOS -> if (cancelable) CancelableActionSheetFragment() else ActionSheetFragment()
            DialogStyle.BOTTOM_SHEET -> CancelableActionSheetFragment()
        }
        fragment.arguments = args
        fragment.isCancelable = cancelable
        fragment.show(activity.supportFragmentManager, style.name)
    }
}
