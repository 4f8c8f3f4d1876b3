package app.core

/** Receives a value, e.g. the index a segmented control switched to. */
fun interface ValueHandler {
    fun invoke(value: Any?): Any?
}
