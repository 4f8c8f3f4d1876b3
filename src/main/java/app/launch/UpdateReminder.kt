package app.launch

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.M_2
import kotlin.jvm.internal.Ref

/**
 * The progress after a purchase check answered: shows "counter/total" in the waiting dialog through displayNoticeLateJob, as the block of a
 * coroutine launch. The continuation argument of the callers' form is not used.
 */
internal class UpdateReminder(
    private val context: Context,
    private val counter: Ref.IntRef,
    private val total: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = displayNoticeLateJob(context, M_2(counter.element), total)
}
