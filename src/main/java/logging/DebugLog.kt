package logging

/** Log relay used as DebugLog. */
object DebugLog : LogRelay("DebugLog")
