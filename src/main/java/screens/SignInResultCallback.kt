package screens

import android.content.Context
import android.os.Handler
import app.strings.MessageDialogHelper
import com.sytenia.model.UserPurchase
import com.sytenia.ui.login.GoogleSignInActivity

/**
 * Gets the store purchases of the signed-in account: the timeout is cancelled, the loading
 * dialog closes and the purchased products are carried over to the account.
 */
class SignInResultCallback(
    private val timeoutHandler: Handler,
    private val timeoutRunnable: Runnable,
    private val activity: GoogleSignInActivity,
    private val context: Context,
) : (List<UserPurchase>) -> Any? {
    override fun invoke(purchases: List<UserPurchase>): Any? {
        timeoutHandler.removeCallbacks(timeoutRunnable)
        MessageDialogHelper.dismissAll()
        activity.migratePastBuys(context, purchases.map { it.productId })
        return Unit
    }
}
