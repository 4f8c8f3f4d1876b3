package app.dispatch4

import android.view.View
import android.widget.TextView
import app.ui.WidgetUtils
import app.ui.mixed.OptionListener
import app.ui.mixed.TextEditFontOption
import com.sytenia.R
import com.sytenia.ui.group.edit.EditImageActivity

/**
 * Told when the text editor opened on a text layer is confirmed (kind 7): the layer (view) shows
 * the new text in the new colour.
 */
class PreviewBitmaps(private val kind: Int, private val view: View, private val activity: EditImageActivity) : OptionListener {
    override fun onTextConfirmed(color: Int, text: String) {
        when (kind) {
            7 -> view.findViewById<TextView>(R.id.tvPhotoEditorText)?.apply {
                this.text = text
                setTextColor(color)
            }
        }
    }

    /** The layer shows its text in the picked font. */
    override fun onOptionSelected(option: TextEditFontOption) {
        view.findViewById<TextView>(R.id.tvPhotoEditorText)?.let { WidgetUtils.applyCustomFont(it, option.fontName) }
    }
}
