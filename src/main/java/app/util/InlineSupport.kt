package app.util

/** Errors for states that the inlined library code rules out. */
object InlineSupport {
    /** A collection that must be empty still held an element, the next one of [iterator]. */
    @JvmStatic
    fun unexpectedElement(iterator: Iterator<*>): Throwable =
        IllegalStateException("Unexpected element: " + iterator.next())
}
