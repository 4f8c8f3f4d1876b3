// Stand-in for media3's PlayerMessage internals (renamed package), which the registry does not serve under this name.
package playback

/** A message of [type] with [payload] for [target]; marked processed once delivered. */
class QueuedMessage(
    @JvmField val target: Target,
    @JvmField val type: Int,
    @JvmField val payload: Any?,
) {
    @JvmField var isProcessed = false
    @JvmField var isDelivered = false

    /** Records that the message was handled ([delivered] true when it reached its target). */
    @Synchronized
    fun markProcessed(delivered: Boolean) {
        isDelivered = isDelivered or delivered
        isProcessed = true
        (this as Object).notifyAll()
    }

    /** What receives the messages. */
    fun interface Target {
        @Throws(PlayerException::class)
        fun handleMessage(type: Int, payload: Any?)
    }
}
