/*
 * Implements a function object that handles a failure reported for a widget design. The `type`
 * given at construction selects how the argument is cast: `Error` for 0, 1 and any other value,
 * and `Event` for 2. Every branch logs the design's style and then completes the task queue, so
 * the queue advances even after a failure.
 */
package app.widget4

import app.widget.Event
import com.sytenia.entity.WidgetDesigns
import app.logging.LogProvider
import app.tasks.TaskQueue

class ErrorHandler(
    val designs: WidgetDesigns,
    name: String?,
    val callback: TaskQueue,
    val type: Int


) : (Any) -> Unit {
    override fun invoke(t: Any) {
        when (type) {

            0 -> {
               t as Error
                LogProvider.d(
                    "Error in ${designs.designStyle}"
                )

                callback.complete()

            }
            1 -> {
                t as Error
                LogProvider.d(
                    "Error in ${designs.designStyle}"
                )

                callback.complete()

            }

            2 -> {
                // Type 2 is the only branch that accepts an `Event`; in the other branches a
                // non-`Error` argument fails the cast with a `ClassCastException` before the
                // callback runs.
                t as Event

                LogProvider.d(
                    "Error in ${designs.designStyle}",
                )

                callback.complete()
            }

            else -> {
                t as Error
                LogProvider.d(
                    "Error in ${designs.designStyle}"
                )

                callback.complete()

            }


        }


    }
}
