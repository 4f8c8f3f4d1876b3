package app.pager

/**
 * The fragment-transaction listeners of a pager adapter. The walkthrough registers none; the
 * events collected around a transaction are dispatched after it.
 */
class EventDispatcher {
    var callbacks: MutableList<Any?> = ArrayList()

    companion object {
        /** Runs the events collected before a transaction, in order. */
        @JvmStatic
        fun dispatchPostEvents(events: List<Any>) {
            for (event in events) {
                (event as Runnable).run()
            }
        }
    }
}
