package L7

import logging.LogRelay

/** Debug log relay. */
object DebugLogger : LogRelay("DebugLogger")
