/*
 * Does for fragments what ActivityLogger does for activities: while enabled, the save-state
 * callback keeps each fragment's Bundle, and the next stop or destroy callback removes it, formats
 * it and prints it to logcat, so each saved Bundle is logged at most once.
 */
package app.tracking

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.format.BundleFormatter
import app.logging.LogcatSink
import java.util.HashMap

class FragmentLogger(
  private val formatter: LogFormatter,
  private val logger: LogSink
) : FragmentManager.FragmentLifecycleCallbacks() {

  private val savedStates = HashMap<Fragment, Bundle>()

  /**
   * Starts true, unlike ActivityLogger's flag, and is set independently of it.
   */
  var enabled = true

  override fun onFragmentSaveInstanceState(
    fm: FragmentManager,
    f: Fragment,
    savedState: Bundle
  ) {
    if (enabled) {
      savedStates[f] = savedState
    }
  }

  override fun onFragmentStopped(
    fm: FragmentManager,
    f: Fragment,
  ) {
    logFragmentState(f, fm)
  }

  override fun onFragmentDestroyed(
    fm: FragmentManager,
    f: Fragment,
  ) {
    logFragmentState(f, fm)
  }

  private fun logFragmentState(
    fragment: Fragment,
    fragmentManager: FragmentManager
  ) {
    // If stop already removed the entry and no save came after it, destroy finds nothing and
    // returns.
    val savedState = savedStates.remove(fragment) ?: return
    try {
      val message = (formatter as BundleFormatter).formatFragment(fragmentManager, fragment, savedState)
      val sink = logger as LogcatSink
      Log.println(sink.priority, sink.tag, message)
    } catch (e: RuntimeException) {
      val sink = logger as LogcatSink
      Log.w(sink.tag, e.message, e)
    }
  }

}
