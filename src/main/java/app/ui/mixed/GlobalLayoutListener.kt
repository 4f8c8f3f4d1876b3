package app.ui.mixed

import android.view.View
import android.view.ViewTreeObserver
import com.sytenia.ui.create.TextEditorDialogFragment

/**
 * Lays the text editor's bottom controls out again after each layout pass of its view:
 * kind 0 TextEditorDialog, kind 1 TextEditorDialogFragment.
 */
class GlobalLayoutListener(private val view: View, private val owner: Any, private val kind: Int) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (kind) {
            0 -> (owner as TextEditorDialog).updateLayout()
            else -> (owner as TextEditorDialogFragment).updateLayout()
        }
    }
}
