package callbacks

/** A one-value callback: called with a result (or an error, or null) and answering a value. */
fun interface ResultCallback : (Any?) -> Any? {
    override fun invoke(value: Any?): Any?
}
