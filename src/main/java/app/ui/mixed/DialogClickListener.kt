/*
 * Handles a dialog button press by type, whichever button it was: types 0 and 2 dismiss the
 * dialog, type 1 leaves it open, any other type cancels it.
 */
package app.ui.mixed

import android.content.DialogInterface

class DialogClickListener(
    val type: Int
) : DialogInterface.OnClickListener {
    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        when (type) {
            0 -> {
                dialog.dismiss()
            }

            1 -> {
            }
            2 -> {
                dialog.dismiss()
            }
            else -> {
                dialog.cancel()
            }
        }
    }
}
