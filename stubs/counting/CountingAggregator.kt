// Stand-in for Guava's aggregate-future countdown internals (renamed package), which the registry does not serve under this name.
package counting

/** Counts outstanding inputs down; at zero it finishes, below zero it records [failure]. */
class CountingAggregator(
    @JvmField var pendingCount: Int,
    private val onFinish: (Throwable?) -> Unit,
) {
    @JvmField val lock = Any()
    @JvmField var isDone = false
    @JvmField var failure: Throwable? = null

    /** Marks the aggregation done and reports its outcome. */
    fun finish() {
        isDone = true
        onFinish(failure)
    }
}
