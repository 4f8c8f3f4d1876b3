package app.errors

import functions.BiResultCallback

/** A request's error listener: hands an empty body to [callback] as failed. */
class ErrorCallback(
    private val callback: BiResultCallback,
    private val kind: Int,
) : o4.j_2 {
    override fun b(exception: o4.l) {
        callback.invoke("", true)
    }
}
