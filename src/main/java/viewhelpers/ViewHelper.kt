package viewhelpers

import android.view.View

object ViewHelper {
    /** Redraws [view] and lays it out again, so it shows the state just published. */
    fun refresh(view: View) {
        view.requestLayout()
        view.invalidate()
    }
}
