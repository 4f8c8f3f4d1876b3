package functions

/** A request's two-argument completion: the response body and whether the request failed. */
fun interface BiResultCallback : (Any?, Any?) -> Any? {
    override fun invoke(rawBody: Any?, rawFailed: Any?): Any?
}
