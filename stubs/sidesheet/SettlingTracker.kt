// Stand-in for Material's SideSheetBehavior state-settling tracker (renamed package), which the registry does not serve under this name.
package sidesheet

import android.view.View
import androidx.customview.widget.ViewDragHelper
import app.task.TaskRunnable

/**
 * Settles [behavior]'s sheet [view] into [targetState]: while [dragHelper] keeps settling, the
 * check is posted again on the next frame.
 */
class SettlingTracker(
    @JvmField val behavior: Any,
    @JvmField val view: View,
    @JvmField val dragHelper: ViewDragHelper?,
) {
    @JvmField var posted = false
    @JvmField var targetState = 0

    /** Settles into [state], posting the settling check once. */
    fun settleTo(state: Int) {
        targetState = state
        if (!posted) {
            view.postOnAnimation(TaskRunnable(this, 8))
            posted = true
        }
    }
}
