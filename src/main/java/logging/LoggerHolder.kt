package logging

import java.util.concurrent.CopyOnWriteArrayList

/** The app's main logger: [logger] (also reached as [instance], [tree] and [codecCallbacks]) and the relays' [listeners]. */
object LoggerHolder : LogRelay("App") {
    @JvmField val logger: LogRelay = LogRelay("App")
    @JvmField val instance: LogRelay = logger
    @JvmField val tree: LogRelay = logger
    @JvmField val codecCallbacks: LogRelay = logger

    /** The trees every static relay repeats its call to. */
    @JvmField val listeners: MutableList<LogRelay> = CopyOnWriteArrayList(listOf(logger))

    fun codecCallbacks(): LogRelay = codecCallbacks
}
