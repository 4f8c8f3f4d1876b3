package app.tasks

/**
 * Counts running jobs: start() before each one, complete() in its callback. Tasks given to
 * enqueue run once every started job has completed (at once when none is running).
 */
class TaskQueue(private val capacity: Int, complete: Boolean) {

    private var running = 0
    private val waiting = ArrayList<Function0<*>>(capacity.coerceAtLeast(1))

    fun start() {
        synchronized(this) { running++ }
    }

    fun complete() {
        val ready: List<Function0<*>>
        synchronized(this) {
            if (running > 0) running--
            if (running > 0) return
            ready = ArrayList(waiting)
            waiting.clear()
        }
        ready.forEach { it.invoke() }
    }

    fun enqueue(task: Function0<*>) {
        synchronized(this) {
            if (running > 0) {
                waiting.add(task)
                return
            }
        }
        task.invoke()
    }

    /** The same as [start]. */
    fun enter() = start()

    /** The same as [complete]. */
    fun leave() = complete()

    /** The same as [enqueue]. */
    fun onComplete(task: Function0<*>) = enqueue(task)

    /** The same as [enqueue]. */
    fun onAllDone(task: Function0<*>) = enqueue(task)

    /** The same as [enqueue]. */
    fun whenDone(task: Function0<*>) = enqueue(task)
}
