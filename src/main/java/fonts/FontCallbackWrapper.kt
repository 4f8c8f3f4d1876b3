package fonts

/** A callback that receives the state a request ended in (NormalState or a success state). */
fun interface FontCallbackWrapper : (Any?) -> Any? {
    override fun invoke(state: Any?): Any?
}
