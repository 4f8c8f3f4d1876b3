package logging

/** Log relay used as LogHelper. */
object LogHelper : LogRelay("LogHelper")
