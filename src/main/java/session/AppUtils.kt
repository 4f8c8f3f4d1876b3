package session

import java.util.concurrent.CopyOnWriteArrayList

/**
 * App-wide session state: an int value read through snapshots, and listeners registered for it.
 */
class AppUtils private constructor() {

    class Snapshot(@JvmField val value: Int)

    class State {
        @Volatile
        var value: Int = 0

        fun snapshot(): Snapshot = Snapshot(value)
    }

    private val state = State()
    private val listeners = CopyOnWriteArrayList<Function1<Any, Unit>>()

    fun state(): State = state

    fun addListener(listener: Function1<Any, Unit>) {
        listeners.add(listener)
    }

    companion object {
        private val instance = AppUtils()

        @JvmStatic
        fun getInstance(): AppUtils = instance
    }
}
