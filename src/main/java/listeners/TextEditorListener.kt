package listeners

import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.WidgetUtils
import app.ui.mixed.OptionListener
import app.ui.mixed.TextEditFontOption
import com.sytenia.R
import com.sytenia.ui.group.edit.EditImageActivity

/**
 * Told when the text editor opened from the TEXT tool (kind 8) is confirmed: a new text layer with
 * the text in its colour is added on top of the picture, and the activity hears of it. A picked
 * font is applied to that layer.
 */
class TextEditorListener(private val activity: EditImageActivity, private val kind: Int) : OptionListener {
    private var textView: TextView? = null

    override fun onTextConfirmed(color: Int, text: String) {
        val editor = activity.editState ?: return
        val layer = LayoutInflater.from(activity).inflate(R.layout.text_layout2, editor.parentView, false)
        val label = layer.findViewById<TextView>(R.id.tvPhotoEditorText)
        label.text = text
        label.setTextColor(color)
        textView = label
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        editor.parentView.addView(layer, params)
        editor.viewState.addedViews.add(layer)
        activity.onAddViewListener("TEXT", editor.viewState.addedViews.size)
    }

    override fun onOptionSelected(option: TextEditFontOption) {
        textView?.let { WidgetUtils.applyCustomFont(it, option.fontName) }
    }
}
