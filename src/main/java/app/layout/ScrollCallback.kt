package app.layout

/** A one-value callback that FunctionWrapper (kind 3) feeds an observed value to. */
fun interface ScrollCallback : (Any?) -> Any? {
    override fun invoke(value: Any?): Any?
}
