package app.dispatch6

/**
 * A builder's two pending values (first, second) under a [kind]; [marker] is the builder's unset
 * mark.
 */
class MultiTaskHandler(@JvmField val kind: Int, @JvmField val marker: Char) {
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null
}
