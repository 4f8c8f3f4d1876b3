/*
 * Turns user drags on a seek bar into the battery font size. The new value is shown in sizeLabel
 * and written as a float string into the shared WidgetStore options. Those options are then copied
 * onto the current record, and a reload broadcast follows.
 */
package app.ui.adapters

import android.content.Context
import android.widget.SeekBar
import android.widget.TextView
import app.widget4.WidgetStore
import app.ui.WidgetUtils as WidgetReloader
import com.sytenia.entity.WidgetOptionKey
import tuples.Pair2

class FontSizeSeekListener(
    val fontSizeBase: Pair2,
    val sizeLabel: TextView,
    val context: Context?
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress set from code is ignored, so moving the bar programmatically neither writes
        // options nor broadcasts.
        if (!fromUser) return

        // The value is fontSizeBase.first plus progress; for example, a base of 10 and progress 4
        // gives 14, stored as "14.0".
        val selectedFontSize = (fontSizeBase.first as Number).toInt() + progress
        sizeLabel.text = selectedFontSize.toString()

        WidgetStore.options.setRawOption(selectedFontSize.toFloat().toString(), WidgetOptionKey.BATTERY_FONT_SIZE)

        WidgetStore.currentRecord.setOptions(WidgetStore.options)
        // Needs a non-null context; a null one throws here.
        WidgetReloader.sendReloadBroadcast(context!!)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }
}
