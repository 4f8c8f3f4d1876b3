@file:JvmName("LogRoot")

package log

import logging.LogRelay

/** Log relay of the search screens. */
@JvmField val logger: LogRelay = LogRelay("Search")
