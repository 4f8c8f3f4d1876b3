/*
 * Captures each activity's saved-state Bundle while enabled and prints it to logcat on that
 * activity's next stop or destroy, removing it so each Bundle prints once. Creating a
 * FragmentActivity also registers a FragmentLogger on its fragment manager, while the other
 * lifecycle callbacks do nothing.
 */
package app.tracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.format.BundleFormatter
import app.logging.LogcatSink
import java.util.HashMap

class ActivityLogger(
  private val formatter: LogFormatter,
  private val logger: LogSink,
) : Application.ActivityLifecycleCallbacks {
  private val fragmentLogger: FragmentLogger? = FragmentLogger(formatter, logger)

  private val savedStates = HashMap<Activity, Bundle>()

  /**
   * Starts false, so no Bundle is stored or logged until a caller sets it to true.
   */
  var enabled = false

  private fun logSavedState(activity: Activity) {
    val savedState = savedStates.remove(activity) ?: return
    try {
      // Requires the formatter to be a BundleFormatter and the sink to be a LogcatSink; a
      // RuntimeException while formatting or printing is logged as a warning instead of
      // propagating.
      val message = (formatter as BundleFormatter).formatActivity(activity, savedState)
      val sink = logger as LogcatSink
      Log.println(sink.priority, sink.tag, message)
    } catch (e: RuntimeException) {
      val sink = logger as LogcatSink
      Log.w(sink.tag, e.message, e)
    }
  }

  // region ActivityLifecycleCallbacks implementation
  override fun onActivityCreated(
    activity: Activity,
    savedState: Bundle?,
  ) {
    if (activity is FragmentActivity) {
      fragmentLogger?.let {
        // Passing true also reports lifecycle events of fragments in nested child fragment
        // managers.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(
          it,
          true,
        )
      }
    }
  }

  override fun onActivityDestroyed(activity: Activity) {
    logSavedState(activity)
  }

  override fun onActivityPaused(activity: Activity) {
    // ignored
  }

  override fun onActivityResumed(activity: Activity) {
    // ignored
  }

  override fun onActivitySaveInstanceState(
    activity: Activity,
    outState: Bundle,
  ) {
    if (enabled) {
      savedStates[activity] = outState
    }
  }

  override fun onActivityStarted(activity: Activity) {
    // ignored
  }

  override fun onActivityStopped(activity: Activity) {
    logSavedState(activity)
  }

  // endregion
}
