package callbacks

/** A posted callback; kind 4 runs the given action (e.g. the DIY preview's completion). */
class CallbackWrapper(private val kind: Int, private val action: () -> Unit) : Runnable {
    override fun run() {
        when (kind) {
            4 -> action()
        }
    }
}
