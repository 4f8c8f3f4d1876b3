package app.dialogs

import android.content.Context
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import com.sytenia.R

/** Dialogs of the payment screen. */
object DialogHelper {
    /** Shows the purchase success message; the payment screen closes it when it finishes. */
    fun showSubscriptionSuccess(context: Context) {
        MessageDialogHelper.instance.showSuccess(context, WidgetUtils.getAppString(R.string.purchase_success), 2.0f) { Unit }
    }
}
