/*
 * Host callbacks for the icon edit dialog; both have empty defaults, so a host overrides only what
 * it needs.
 */
package app.dialog

import androidx.fragment.app.DialogFragment

/** Marks the host of IconEditDialogFragment (DownloadActivity). */
interface IconEditDialogListener {
    fun onPositiveClick(dialog: DialogFragment, widgetNumber: Int, withAutoApplyWidget: Boolean) {}

    fun onNegativeClick(dialog: DialogFragment, widgetNumber: Int, withAutoApplyWidget: Boolean) {}
}
