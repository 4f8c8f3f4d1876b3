package app.logging

import android.util.Log
import app.tracking.LogSink

/**
 * Writes to logcat under [tag] at [priority] (a Log level such as Log.DEBUG).
 */
class LogcatSink(
  val priority: Int = Log.DEBUG,
  val tag: String = "TooLargeTool",
) : LogSink
