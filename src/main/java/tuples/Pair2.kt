package tuples

/** Two sizes (or values) handed back together, read as first and second. */
data class Pair2(val first: Int, val second: Int)
