package app.ui.adapters

import app.ui.adapters.MultiTypeAdapter as ResultDialogs
import android.app.Dialog
import app.strings.MessageDialogHelper
import kotlin.jvm.internal.K

/**
 * The end of WidgetApplyAction: the loading dialog and the host dialog that offered the apply are
 * closed.
 */
class ApplyCompletion(val callback: K, val host: ResultDialogs, val showIntro: Boolean, val result: Boolean, val retryOnFail: Boolean) : () -> Unit {
    override operator fun invoke() {
        MessageDialogHelper.dismissAll()
        ResultDialogs.dismissDialog(host.items as Dialog)
    }
}
