package logging

/** Log relay used as MLog. */
object MLog : LogRelay("MLog")
