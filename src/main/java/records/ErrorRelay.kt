package records

import callbacks.ResultCallback

/** The ads list request's error listener: [completion] gets an empty list. */
class ErrorRelay(
    private val completion: ResultCallback,
    private val kind: Int,
) : o4.j_2 {
    override fun b(exception: o4.l) {
        completion.invoke(emptyList<Any>())
    }
}
