/*
 * Handles taps in the icon-choice dialog. Type 0 clears the dialog's selected flag and type 1 sets
 * it, and both then redraw the card strokes. Any other type confirms: it copies the flag into the
 * listener activity's useCustomLabel, asks that activity to handle the shortcut request and
 * dismisses the dialog.
 */
package app.dialog

import android.view.View
import com.sytenia.ui.home.DownloadActivity

class ChoiceClickListener(val dialog: SelectIconDialogFragment, val type: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> { // pick left
                dialog.selected = false
                dialog.updateStrokes()
            }
            1 -> { // pick right
                dialog.selected = true
                dialog.updateStrokes()
            }
            else -> { // confirm
                val useRightIcon = dialog.selected
                if (useRightIcon) {
                    // With no listener attached, nothing is forwarded, but the dialog is still
                    // dismissed below.
                    dialog.listener?.let { l ->
                        val activity = l as DownloadActivity
                        activity.useCustomLabel = true
                        activity.handleShortcutRequest()
                    }
                } else {
                    dialog.listener?.let { l ->
                        val activity = l as DownloadActivity
                        activity.useCustomLabel = false
                        activity.handleShortcutRequest()
                    }
                }
                dialog.dismiss()
            }
        }
    }
}
