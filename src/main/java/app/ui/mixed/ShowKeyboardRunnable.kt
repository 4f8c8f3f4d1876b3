package app.ui.mixed

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.sytenia.ui.create.TextEditorDialogFragment

/**
 * Opens the keyboard for the text editor's field; while the field or window is not ready yet it
 * tries again a little later, a bounded number of times. kind 0 is TextEditorDialog, any other
 * kind TextEditorDialogFragment.
 */
class ShowKeyboardRunnable(
    private val owner: Any,
    private val field: EditText,
    private val decor: View?,
    private val imm: InputMethodManager,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val dialog = owner as TextEditorDialog
                if (!TextEditorDialog.tryShowKeyboard(dialog, field, decor, imm) && dialog.focusRetryCount < dialog.maxRetryCount) {
                    dialog.focusRetryCount++
                    field.postDelayed(this, dialog.retryDelayMs)
                }
            }
            else -> {
                val fragment = owner as TextEditorDialogFragment
                if (!TextEditorDialogFragment.showKeyboardIfReady(fragment, field, decor, imm) && fragment.delayCount < MAX_RETRIES) {
                    fragment.delayCount++
                    field.postDelayed(this, fragment.keyboardRetryDelay)
                }
            }
        }
    }

    private companion object {
        const val MAX_RETRIES = 12
    }
}
