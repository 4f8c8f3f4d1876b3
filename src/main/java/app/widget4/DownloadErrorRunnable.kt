package app.widget4

import android.content.Context
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils

/** Tells the user a download failed, with the error's message below. */
class DownloadErrorRunnable(
    private val context: Context,
    private val error: Exception,
    private val kind: Int,
) : Runnable {
    override fun run() {
        MessageDialogHelper.instance.showMessage(context, WidgetUtils.getAppString(2132018047), error.message)
    }
}
