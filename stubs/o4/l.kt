// Stand-in for Volley's VolleyError, which the registry does not serve.
package o4

/** A failed request: no answer, or an HTTP status outside 2xx ([statusCode], 0 when none). */
open class l(message: String?, cause: Throwable? = null, val statusCode: Int = 0) : Exception(message, cause)
