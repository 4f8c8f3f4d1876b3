package app.layout

/** A one-value callback that FunctionWrapper (kind 5) feeds an observed value to. */
fun interface ItemCallback : (Any?) -> Any? {
    override fun invoke(value: Any?): Any?
}
