package app.widget4

/** Read-only holder of named extra values. */
class ExtendedData constructor(extras: Map<out String?, Any?>) {

    /**
     * This wraps the given HashMap without copying it.
     */
    val extras: Map<out String?, Any?> = extras

    /**
     * Returns null for a missing name and also for a name stored with a null value.
     */
    fun get(name: String): Any? {
        return extras.get(name)
    }
}
