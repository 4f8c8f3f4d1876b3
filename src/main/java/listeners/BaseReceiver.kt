package listeners

/** What a receiver of kind 20 (ActionBroadcastReceiver) updates on every broadcast it gets. */
interface BaseReceiver {
    fun refresh()
}
