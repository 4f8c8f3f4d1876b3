package auth

import android.content.Context
import app.search.DispatchRunnable
import app.strings.MessageDialogHelper
import com.sytenia.ui.login.GoogleSignInActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The end of the purchase check after a Google sign-in, as the block of a coroutine launch on the
 * activity's scope: the waiting dialog goes and the restored item ids are migrated into the
 * collection (DispatchRunnable kind 1). The continuation argument of the callers' form is not used.
 */
class FlipEffect(
    private val pastBuys: List<String>,
    private val context: Context,
    private val activity: GoogleSignInActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        MessageDialogHelper.dismissAll()
        DispatchRunnable(pastBuys, context, activity, 1).run()
        return Unit
    }
}
