package com.ironsource

import android.content.Context
import app.core.MultiHolder
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.widget4.NormalState
import com.sytenia.R
import callbacks.ResultCallback as FontCallbackWrapper

/**
 * Runs on the UI thread after a download. Kind 24, a failed download: the progress dialog closes,
 * the user is told, and the callback gets NormalState. [first] is the MultiHolder (primary: the
 * screen's context), [second] the error, [third] the callback.
 */
class Q_2(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            24 -> {
                val context = (first as MultiHolder).primary as Context
                val error = second as Exception
                MessageDialogHelper.dismissTimedDialog()
                MessageDialogHelper.showMessage(context, WidgetUtils.getAppString(R.string.download_failed), error.message)
                (third as FontCallbackWrapper).invoke(NormalState.INSTANCE)
            }
        }
    }
}
