/*
 * Serves two roles chosen by kind: 0 expects a DialogAction and signs out of Google, while any
 * other kind stores the received strings as the activity's pending buys and sets signInPending
 * when that list is non-empty.
 */
package app.launch

import app.dialog2.DialogAction
import callbacks.ResultCallback
import com.sytenia.ui.login.GoogleSignInActivity

class CollectionCallback(
    private val activity: GoogleSignInActivity,
    private val kind: Int,
) : ResultCallback {
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                p1 as DialogAction
                activity.signOutGoogle()
                return Unit
            }
            else -> {
                p1 as List<*>
                activity.pendingBuys = p1 as MutableList<String>
                activity.signInPending = p1.size > 0
                return Unit
            }
        }
    }
}
