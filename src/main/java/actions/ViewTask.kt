package actions

import android.view.View

/** A view step run at the end of an animation; kind 4 hides the faded-out view. */
class ViewTask(private val kind: Int, private val view: View) : Runnable {
    override fun run() {
        when (kind) {
            4 -> view.visibility = View.INVISIBLE
        }
    }
}
