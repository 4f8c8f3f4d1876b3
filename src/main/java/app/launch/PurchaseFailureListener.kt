/*
 * Failure counterpart of the purchase completion listener: it logs the exception, advances the
 * same shared counter, and launches a progress coroutine. If this failure is the last outstanding
 * reply, it migrates whatever item ids the successful replies already gathered in the shared list.
 */
package app.launch

import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.tasks.OnFailureListener
import com.sytenia.model.UserPurchase
import com.sytenia.ui.login.GoogleSignInActivity
import kotlinx.coroutines.launch
import logging.LoggerHolder
import kotlin.jvm.internal.Ref

class PurchaseFailureListener(
    private val total: Int,
    private val context: Context,
    purchase: UserPurchase?,
    private val activity: GoogleSignInActivity,
    private val counter: Ref.IntRef,
    private val listHolder: Ref.ObjectRef<MutableList<String>>,
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        exception.toString()
        LoggerHolder.logger.log()
        counter.element++
        activity.lifecycleScope.launch(block = UpdateMediaSessionMetadata(context, counter, total, null))
        if (counter.element == total) {
            activity.migratePastBuys(context, listHolder.element)
        }
    }
}
