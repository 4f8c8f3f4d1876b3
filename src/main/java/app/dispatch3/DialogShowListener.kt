/*
 * Reacts when a dialog appears. Mode 0 tells the settings fragment that its alert dialog is
 * visible. The other modes set up a bottom sheet dialog for the GIF search fragment or the item
 * picker fragment. first and second are untyped, so each branch casts them to the types its mode
 * expects, and a wrong pairing throws ClassCastException.
 */
package app.dispatch3

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.detail.GifSearchFragment
import app.detail.ItemPickerSheet
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.sytenia.ui.setting.SettingFragment
import androidx.appcompat.app.AlertDialog as AlertDialog2
import com.google.android.material.bottomsheet.BottomSheetDialog as BottomSheetHost
import com.google.android.material.bottomsheet.BottomSheetDialog as SheetContainer

class DialogShowListener(
    private val mode: Int,
    private val first: Any,
    private val second: Any
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        when (this.mode) {
            0 -> {
                val fragment = first as SettingFragment
                val alertDialog = second as AlertDialog2
                fragment.onDialogShown(alertDialog)
            }

            1 -> {
                val sheetContainer: BottomSheetHost = first as SheetContainer
                val host: Fragment = second as GifSearchFragment
                // The sheet's frame is looked up by resource ID; if it is missing, the branch does
                // nothing.
                val bottomSheet: View? = sheetContainer.findViewById<FrameLayout>(2131362212)
                if (bottomSheet != null) {
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    // State 3 is expanded, and with skipCollapsed set, hiding takes the sheet
                    // straight from expanded to hidden.
                    behavior.setState(3)
                    behavior.isHideable = true
                    behavior.skipCollapsed = true
                    // Sheet takes 90% of the screen height
                    val targetHeight = (host.resources.displayMetrics.heightPixels * 0.9).toInt()
                    bottomSheet.layoutParams.height = targetHeight
                    bottomSheet.requestLayout()
                }
            }

            else -> {
                // Same setup as mode 1, differing only in the host fragment type.
                val sheetContainer: BottomSheetHost = first as SheetContainer
                val host: Fragment = second as ItemPickerSheet
                val bottomSheet: View? = sheetContainer.findViewById<FrameLayout>(2131362212)
                if (bottomSheet != null) {
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    behavior.setState(3)
                    behavior.isHideable = true
                    behavior.skipCollapsed = true
                    // For example, a display 2000 pixels high gives 1800; toInt() drops any
                    // fraction.
                    val targetHeight = (host.resources.displayMetrics.heightPixels * 0.9).toInt()
                    bottomSheet.layoutParams.height = targetHeight
                    bottomSheet.requestLayout()
                }
            }
        }
    }
}
