package app.widget4

import app.widget.Event
import com.sytenia.entity.WidgetDesigns
import logging.LogProvider
import tasks.TaskQueue

/**
 * Reports a failed design task, then moves the queue on.
 */
class ErrorHandler(
    val designs: WidgetDesigns,
    name: String?,
    val callback: TaskQueue,
    val type: Int


) : (Any) -> Unit {
    override fun invoke(t: Any) {
        // Type 2 expects an Event, every other type an Error; a different argument makes the cast
        // throw before next() is called.
        when (type) {

            0 -> {
               t as Error
                LogProvider.d(
                    "Error in ${designs.designStyle}"
                )

                callback.next()

            }
            1 -> {
                t as Error
                LogProvider.d(
                    "Error in ${designs.designStyle}"
                )

                callback.next()

            }

            2 -> {
                t as Event

                LogProvider.d(
                    "Error in ${designs.designStyle}",
                )

                callback.next()
            }

            else -> {
                t as Error
                LogProvider.d(
                    "Error in ${designs.designStyle}"
                )

                callback.next()

            }


        }


    }
}
