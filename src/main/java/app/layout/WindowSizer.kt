package app.layout

import android.view.Window
import app.detail.BirthdayDialogFragment

/**
 * Posted after a layout pass to size a dialog's window to its laid-out content; [kind] 3 is the
 * birthday date picker dialog, sized from the picker's real width.
 */
class WindowSizer(private val kind: Int, private val owner: Any, private val window: Window) : Runnable {
    override fun run() {
        when (kind) {
            3 -> {
                val fragment = owner as BirthdayDialogFragment
                fragment.sizeDialogWindow(window, fragment.datePicker.width)
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
