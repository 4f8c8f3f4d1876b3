package app.launch

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.M_2
import kotlin.jvm.internal.Ref

/**
 * The purchase restore's first progress: shows "counter/total" in the waiting dialog through displayNoticeJob, as the block of a
 * coroutine launch. The continuation argument of the callers' form is not used.
 */
internal class RestoreStartJob(
    private val context: Context,
    private val counter: Ref.IntRef,
    private val total: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = displayNoticeJob(context, M_2(counter.element), total)
}
