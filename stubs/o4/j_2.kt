// Stand-in for Volley's Response.ErrorListener, which the registry does not serve.
package o4

/** Receives the error of a request that failed. */
interface j_2 {
    fun b(exception: l)
}
