package app.response

import app.timing.LongHolder
import functions.BiResultCallback
import logging.Logger

/**
 * A request's success listener: hands the body on to [callback] as not failed; [requestTime]
 * holds when the request was queued, for the elapsed time logged.
 */
class SuccessCallback(
    private val kind: Int,
    private val requestTime: LongHolder,
    private val callback: BiResultCallback,
) : o4.k {
    override fun a(response: Any?) {
        Logger.debug("[request $kind] ok in ${System.currentTimeMillis() - requestTime.value} ms")
        callback.invoke(response as String, false)
    }
}
