package core

import app.tasks.TaskQueue
import callbacks.ResultCallback
import com.sytenia.entity.WidgetDesigns
import logging.EncoderLogger

/**
 * The answer of one data fetch started while a design is applied to a widget: kind 0 the fortune,
 * 1 the weather, 2 the YouTube channel, 3 the partner items (WidgetPreviewAction). Whatever the outcome (null, or an error), the fetch counts
 * as done in [taskQueue], so the apply goes on once every fetch has answered.
 */
class WidgetDetailsCallback(
    val designs: WidgetDesigns,
    val widgetKey: String,
    val taskQueue: TaskQueue,
    val kind: Int,
) : ResultCallback {
    override fun invoke(value: Any?): Any? {
        EncoderLogger.log()
        taskQueue.leave()
        return Unit
    }
}
