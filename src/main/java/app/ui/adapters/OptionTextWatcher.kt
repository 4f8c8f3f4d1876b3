/*
 * Writes each edit of one mascot text field into the shared widget options at position index. It
 * then stores the options on the current record and sends a reload broadcast.
 */
package app.ui.adapters

import app.ui.WidgetUtils as OptionUtils
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import app.widget4.WidgetStore
import com.sytenia.entity.WidgetOptions

class OptionTextWatcher(val index: Int, val context: Context) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val texts = WidgetOptions.getBatteryMascotTextsOrDefaults(WidgetStore.options).toMutableList()
        // An index outside the current text list drops the edit without saving anything, and null
        // text is stored as an empty string.
        if (this.index in texts.indices) {
            texts[index] = s?.toString() ?: ""
            WidgetStore.options.setBatteryMascotTexts(texts)
            WidgetStore.currentRecord.setOptions(WidgetStore.options)
            OptionUtils.sendReloadBroadcast(context)
        }
    }
}
