package settings

import android.content.Context
import app.strings.MessageDialogHelper
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Run on the settings screen while purchases are restored: shows how many of the [total]
 * purchases [counter] says were checked, e.g. "2/3".
 */
class ShowRestoreProgressTask(
    private val context: Context,
    private val counter: Ref.IntRef,
    private val total: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        MessageDialogHelper.show(context, "running...", "${counter.element}/$total")
        return Unit
    }
}
