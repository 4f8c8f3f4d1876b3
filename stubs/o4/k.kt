// Stand-in for Volley's Response.Listener, which the registry does not serve.
package o4

/** Receives the body of a request that succeeded. */
interface k {
    fun a(response: Any?)
}
