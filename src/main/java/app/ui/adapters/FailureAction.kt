/*
 * Reacts to a failed task for the shop preview adapter, with the constructor used setting kind to
 * 0 or 1. Both kinds dismiss the timed dialog held in MessageDialogHelper if it is showing, then
 * clear it. They also cancel and clear the countdown timer and show an alert on the host's
 * activity. Only the alert string id differs, and kind 1 logs once more afterwards.
 */
package app.ui.adapters

import logging.Logger
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils as AppStrings
import app.widget4.UrlHandler
import com.google.android.gms.tasks.OnFailureListener

class FailureAction private constructor(
    val kind: Int, val host: ShopPreviewAdapter,
) : OnFailureListener {

    constructor(host: ShopPreviewAdapter) : this(0, host)

    constructor(host: ShopPreviewAdapter, ref: e9.g_2) : this(1, host)

    override fun onFailure(e: Exception) {
        if (kind == 0) {
            try {
                val dialog = MessageDialogHelper.timedDialog
                if (dialog != null && dialog.isShowing) {
                    MessageDialogHelper.timedDialog?.dismiss()
                }
                MessageDialogHelper.timedDialog = null
                MessageDialogHelper.countDownTimer?.cancel()
                MessageDialogHelper.countDownTimer = null
                Logger.log()
            } catch (e: Exception) {
                Logger.log()
            }
            // Sits outside the try, so the alert still appears when closing the dialog or timer
            // throws.
            UrlHandler.showAlert(host.activity, AppStrings.getAppString(2132018050))
        } else {
            try {
                val dialog = MessageDialogHelper.timedDialog
                if (dialog != null && dialog.isShowing) {
                    MessageDialogHelper.timedDialog?.dismiss()
                }
                MessageDialogHelper.timedDialog = null
                MessageDialogHelper.countDownTimer?.cancel()
                MessageDialogHelper.countDownTimer = null
                Logger.log()
            } catch (e: Exception) {
                Logger.log()
            }
            UrlHandler.showAlert(host.activity, AppStrings.getAppString(2132018052))
            Logger.log()
        }
    }
}
