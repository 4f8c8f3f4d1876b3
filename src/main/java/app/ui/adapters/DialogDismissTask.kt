/*
 * A zero-argument callback that, when run, may show an opening-app alert, may record success and
 * show a prompt, and then dismisses the host's dialog. The shared shouldToast flag is read at call
 * time, so changes made after construction still decide whether the alert appears. The alert and
 * the prompt both need the host context to be an AppCompatActivity. The host's items must be a
 * Dialog, or the cast throws before anything is shown.
 */
package app.ui.adapters

import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import com.sytenia.R
import app.dialogs.IntroMode
import app.ui.getAppString
import app.widget4.UrlHandler
import kotlin.jvm.internal.Ref

class DialogDismissTask(
    private val shouldToast: Ref.BooleanRef,
    private val host: MultiTypeAdapter,
    private val showResult: Boolean,
    private val checkHome: Boolean,
    private val keepOpen: Boolean
) : () -> Unit {
    override fun invoke() {
        val context = host.context
        val dialog = host.items as Dialog
        if (context is AppCompatActivity && shouldToast.element) {
            UrlHandler.showAlert(
                context,
                message = getAppString(R.string.opening_app)
            )
        }
        val sheetContext = host.context
        // When checkHome is true the prompt uses IntroMode.CHECK_HOME, otherwise
        // IntroMode.SUCCESS. Every branch below ends by calling dismissDialog on the same dialog.
        if (showResult && sheetContext is AppCompatActivity) {
            val activityContext: AppCompatActivity = sheetContext as AppCompatActivity
            if (checkHome) {
                MultiTypeAdapter.markSuccessAndShowPrompt(activityContext, IntroMode.CHECK_HOME)
            } else {
                MultiTypeAdapter.markSuccessAndShowPrompt(activityContext, IntroMode.SUCCESS)
            }
            MultiTypeAdapter.dismissDialog(dialog)
        } else if (!keepOpen) {
            MultiTypeAdapter.dismissDialog(dialog)
        } else {
            MultiTypeAdapter.dismissDialog(dialog)
        }
    }
}
