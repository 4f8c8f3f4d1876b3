package app.asset

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.ui.mixed.TextEditorDialog
import com.sytenia.ui.create.TextEditorDialogFragment

/**
 * Window insets of the text editor (kind 27; kind 16 the group image editor's TextEditorDialog): the keyboard and navigation bar heights are kept on
 * the fragment and its bottom controls laid out again.
 */
class CallbackAdapter(private val target: Any, private val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            27 -> {
                val fragment = target as TextEditorDialogFragment
                fragment.imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                fragment.navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                fragment.updateLayout()
            }
            16 -> {
                val dialog = target as TextEditorDialog
                dialog.imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                dialog.navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                dialog.updateLayout()
            }
        }
        return insets
    }
}
