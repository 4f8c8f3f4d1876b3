package app.dialog

import androidx.fragment.app.DialogFragment

/** The host of SelectIconDialogFragment: told when a selection is confirmed or declined. */
interface SelectIconDialogListener {
    fun onSheetConfirmed(dialog: DialogFragment, selectedPosition: Int, rememberChoice: Boolean)

    fun onSheetDeclined(dialog: DialogFragment, selectedPosition: Int, rememberChoice: Boolean)
}
