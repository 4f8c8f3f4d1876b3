// Stand-in for Volley's StringRequest, which the registry does not serve.
package p4

import o4.j_2
import o4.k

/**
 * A request whose answer is read as text: [method] 0 is GET, 1 POST. [f] gives the headers sent,
 * [g] the form parameters of a POST (none when null).
 */
open class g_2(
    @JvmField val method: Int,
    @JvmField val url: String,
    @JvmField val listener: k,
    @JvmField val errorListener: j_2,
) {
    open fun f(): Map<*, *> = emptyMap<String, String>()

    open fun g(): Map<*, *>? = null
}
