/*
 * Completion callback that casts its result by mode and then calls complete on the shared
 * TaskQueue. Modes 0 to 2, 7 and any other mode outside 3 to 6 expect a Boolean and log. Modes 3,
 * 4 and 6 expect an Error, and mode 5 an Event. A result of the wrong type throws at the cast
 * before complete is reached, which leaves the tracker without that completion.
 */
package app.group.actions

import logging.LoggerHolder
import app.tasks.TaskQueue
import app.widget.Event
import com.sytenia.entity.GroupListEntity

class ResultCallback(
    private val mode: Int,
    private val tracker: TaskQueue,
) : (Any?) -> Unit {
    /**
     * The source argument is discarded; only tracker and mode are kept.
     */
    constructor(source: Any?, tracker: TaskQueue, mode: Int) : this(mode, tracker)

    /**
     * Key and group are discarded and mode is fixed at 0, so the download callbacks built by
     * GroupObserver expect a Boolean result.
     */
    constructor(key: String, group: GroupListEntity, tracker: TaskQueue) : this(0, tracker)

    override fun invoke(result: Any?) {
        when (mode) {
            0 -> {
                val success = result as Boolean
                LoggerHolder.logger.e()
                tracker.complete()
            }
            1 -> {
                val success = result as Boolean
                LoggerHolder.logger.e()
                tracker.complete()
            }
            2 -> {
                val success = result as Boolean
                LoggerHolder.logger.e()
                tracker.complete()
            }
            3 -> {
                // The cast result is not used further; the branch only completes the tracker.
                val error = result as Error
                tracker.complete()
            }
            4 -> {
                val error = result as Error
                tracker.complete()
            }
            5 -> {
                val event = result as Event
                tracker.complete()
            }
            6 -> {
                val error = result as Error
                tracker.complete()
            }
            7 -> {
                val success = result as Boolean
                LoggerHolder.logger.e()
                tracker.complete()
            }
            else -> {
                val success = result as Boolean
                LoggerHolder.logger.e()
                tracker.complete()
            }
        }
    }
}
