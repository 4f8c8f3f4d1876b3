package app.ui.mixed

import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.sytenia.ui.create.TextEditorDialogFragment

/**
 * When the text editor's window gets the focus, the keyboard is opened for its field:
 * kind 0 TextEditorDialog, any other kind TextEditorDialogFragment.
 */
class WindowFocusListener(
    private val field: EditText,
    private val owner: Any,
    private val decor: View,
    private val imm: InputMethodManager,
    private val kind: Int
) : ViewTreeObserver.OnWindowFocusChangeListener {
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) return
        when (kind) {
            0 -> TextEditorDialog.tryShowKeyboard(owner as TextEditorDialog, field, decor, imm)
            else -> TextEditorDialogFragment.showKeyboardIfReady(owner as TextEditorDialogFragment, field, decor, imm)
        }
    }
}
