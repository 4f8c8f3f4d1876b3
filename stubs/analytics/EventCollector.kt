// Stand-in for media3's analytics collector internals (renamed package), which the registry does not serve under this name.
package analytics

import android.os.SystemClock

/** Sends player events to its listeners and releases them at the end. */
class EventCollector {
    @JvmField val listeners = Listeners()

    /** The time an event is stamped with: the elapsed real time in ms. */
    fun currentEventTime(): Long = SystemClock.elapsedRealtime()

    /** Hands the event [id] with [action], stamped [time], to every listener. */
    fun sendEvent(time: Long, id: Int, action: EventAction) {
        listeners.send(time, id, action)
    }

    /** The listeners of the collector; after release they receive nothing. */
    class Listeners {
        private val entries = mutableListOf<(Long, Int, EventAction) -> Unit>()

        fun send(time: Long, id: Int, action: EventAction) {
            entries.toList().forEach { it(time, id, action) }
        }

        fun release() {
            entries.clear()
        }
    }
}
