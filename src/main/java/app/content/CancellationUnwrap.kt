package app.content

import app.widget.util3.WidgetHelper
import java.util.concurrent.CancellationException

/**
 * Shared marker instances, compared by identity, and the [unwrapCancellation] helper.
 */
abstract class CancellationUnwrap {

    companion object {
        /**
         * Markers are compared by identity, so callers must use these shared instances, not new
         * WidgetHelper objects.
         */
        @JvmField
        val emptyMarker: WidgetHelper = WidgetHelper()

        @JvmField
        val pendingMarker: WidgetHelper = WidgetHelper()

        @JvmField
        val closedMarker: WidgetHelper = WidgetHelper()

        @JvmField
        val resumedMarker: WidgetHelper = WidgetHelper()

        @JvmField
        val finishedMarker: WidgetHelper = WidgetHelper()

        /**
         * Follows the causes of this [CancellationException] and returns the first one that is not
         * a [CancellationException].
         *
         * Returns this throwable unchanged if it is not a [CancellationException], if the chain
         * ends without such a cause, or if an exception in the chain is its own cause.
         */
        @JvmStatic
        fun Throwable.unwrapCancellation(): Throwable {
            var current = this as Throwable?
            while (current is CancellationException) {
                // A self-caused exception would loop forever, so the original throwable is
                // returned instead.
                if (current == current.cause) {
                    return this
                }
                // Example: CancellationException → CancellationException → IOException returns the
                // IOException.
                current = (current as CancellationException).cause ?: return this
            }
            return current ?: this
        }
    }
}
