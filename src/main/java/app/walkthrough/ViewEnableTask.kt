package app.walkthrough

import android.view.View

/** Posted by the walkthrough's second step (kind 2): enables its button again once the wait is over. */
class ViewEnableTask(private val kind: Int, private val view: View) : Runnable {
  override fun run() {
    view.isEnabled = true
  }
}
