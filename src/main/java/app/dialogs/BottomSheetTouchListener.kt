package app.dialogs

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Touch listener of the help (kind 0) and onboarding (kind 1) sheets: a touch on the sheet keeps
 * it expanded; the touch itself is left to the sheet's views.
 */
class BottomSheetTouchListener(
    private val behavior: BottomSheetBehavior<*>,
    private val kind: Int,
) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return false
    }
}
