package logging

/** Log relay used as Loge. */
object Loge : LogRelay("Loge")
