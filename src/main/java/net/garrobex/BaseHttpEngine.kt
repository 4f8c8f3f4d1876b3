package net.garrobex

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * Base implementation of [HttpEngine] with a lazily created coroutine context
 * and closing that completes the context's job only once.
 */
abstract class BaseHttpEngine : HttpEngine {

    /** New client isn't closed by default. */
    @Volatile
    private var closed = 0

    /**
     * A SupervisorJob keeps one failing child from cancelling its siblings.
     */
    protected val clientContext by lazy {
        SupervisorJob()
    }

    final override val coroutineContext: CoroutineContext by lazy {
        clientContext + Dispatchers.IO
    }

    /**
     * The compare-and-set from 0 to 1 lets only the first close() complete the job. Later or
     * concurrent calls do nothing.
     */
    final override fun close() {
        if (closedUpdater.compareAndSet(this, 0, 1)) {
            (coroutineContext[Job] as? CompletableJob)?.complete()
        }
    }

    private companion object {

        /**
         * The updater finds the field by the name "closed", so renaming it fails at runtime.
         */
        private val closedUpdater =
            AtomicIntegerFieldUpdater.newUpdater(BaseHttpEngine::class.java, "closed")
    }
}
