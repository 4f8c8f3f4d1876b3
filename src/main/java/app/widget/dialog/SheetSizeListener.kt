/*
 * Resizes a Material bottom sheet when its dialog is shown, working on the design_bottom_sheet
 * frame that the Material library places in BottomSheetDialog. Modes 1 and 2 stretch the sheet to
 * match its parent, and any mode other than 0, 1 or 2 makes it wrap content. Mode 0 changes
 * nothing, and every resizing mode sets the peek height to the screen height.
 */
package app.widget.dialog

import android.content.DialogInterface
import android.content.res.Resources
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sytenia.R

/**
 * DialogInterface.OnShowListener that adjusts the bottom sheet of a BottomSheetDialog
 * when it is shown; the mode selects the layout height.
 */
class SheetSizeListener(private val mode: Int) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        when (mode) {
            0 -> {
                (di as? BottomSheetDialog)?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let { v ->
                }
            }
            // Mode 1 does nothing for a dialog that is not a BottomSheetDialog, while mode 2 and
            // the else branch cast directly and throw ClassCastException.
            1 -> {
                (di as? BottomSheetDialog)?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let { v ->
                    v.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    // System display metrics give the full display height in pixels; on a
                    // 2400-pixel display the peek height is 2400, so the collapsed state is tall
                    // enough for the whole sheet.
                    val displayMetrics = Resources.getSystem().displayMetrics
                    BottomSheetBehavior.from(v).setPeekHeight(displayMetrics.heightPixels)
                }
            }
            2 -> {
                val container = di as BottomSheetDialog
                container.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let { v ->
                    v.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    val displayMetrics = Resources.getSystem().displayMetrics
                    BottomSheetBehavior.from(v).setPeekHeight(displayMetrics.heightPixels)
                }
            }
            else -> {
                val container = di as BottomSheetDialog
                container.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let { v ->
                    v.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    val displayMetrics = Resources.getSystem().displayMetrics
                    BottomSheetBehavior.from(v).setPeekHeight(displayMetrics.heightPixels)
                }
            }
        }
    }
}
