/*
 * Runs thumbnail tasks on one shared scheduled thread pool and keeps a list of keyed tasks, so
 * that a task whose serial key matches one already dispatched is not dispatched again. submit
 * holds the object's lock while it scans that list, dispatches the task with or without a delay,
 * and then records the task with its future.
 */
package app.executor

import app.video.thumbnails.ThumbnailTask
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object TaskExecutor {
    val scheduler: ScheduledExecutorService
    val defaultScheduler: ScheduledExecutorService?
    val pendingTasks: MutableList<ThumbnailTask>
    val mainQueueRef: ThreadLocal<Any?>

    init {
        // The pool holds twice the processor count, so 8 cores give 16 threads, and both scheduler
        // fields refer to this same pool.
        val n = Runtime.getRuntime().availableProcessors()
        val exec = Executors.newScheduledThreadPool(n * 2)
        this.scheduler = exec
        this.defaultScheduler = exec
        this.mainQueueRef = ThreadLocal<Any?>()
        this.pendingTasks = ArrayList<ThumbnailTask>()
    }

    @Synchronized
    fun submit(task: ThumbnailTask) {
        val tag = task.serialKey
        val shouldRun = tag != null
        var isDuplicate = false
        if (shouldRun) {
            // A task with the same key that has already been handed to the executor blocks this one.
            var found = 0
            for (pending in pendingTasks) {
                if (pending.cancelled && tag == pending.serialKey) {
                    found = 1
                    break
                }
            }
            val duplicate = found == 1
            isDuplicate = duplicate
        }
        var future: Future<*>? = null
        if (!isDuplicate) {
            // Marks the task as dispatched. The duplicate scan above reads this flag, so it is set
            // before the task can be listed.
            task.cancelled = true
            val delay = task.delayMillis
            val executor = defaultScheduler
            if (delay > 0L) {
                future = executor?.schedule(task, delay, TimeUnit.MILLISECONDS)
                    ?: throw IllegalArgumentException("The executor set does not support scheduling")
            } else if (executor != null) {
                future = executor.submit(task)
            } else {
                executor!!.execute(task)
            }
        }
        // Keyed tasks that have not started yet are listed with their future, which stays null for
        // a task that was blocked as a duplicate.
        if (task.taskId != null || task.serialKey != null) {
            if (!task.started.get()) {
                task.future = future
                pendingTasks.add(task)
            }
        }
    }
}
