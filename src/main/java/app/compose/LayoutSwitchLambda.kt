// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.compose

import kotlin.jvm.internal.Lambda

/**
 * Runs one single-argument callback, picked by kind. first, second and third are cast per kind, so
 * each kind must be built with the payload types it reads.
 */
public class LayoutSwitchLambda(
    public val first: Any?,
    public val second: Any?,
    public val third: Any?,
    public val kind: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    public override fun invoke(input: Any?): Any? {
        when (this.kind) {
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
