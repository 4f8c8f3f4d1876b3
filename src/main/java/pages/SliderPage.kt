/*
 * Builds three labelled seek bars in rows. Whenever the user moves one, it reads all three and
 * sends the colour they form through emitColor to the nearest colour stream above it.
 */
package pages

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

/**
 * Three sliders: hue, saturation and value when [hsv], else red, green and blue. Moving one
 * chooses the colour they make.
 */
class SliderPage(context: Context, private val hsv: Boolean) : LinearLayout(context) {
    private val bars = ArrayList<SeekBar>()

    init {
        orientation = VERTICAL
        val labels = if (hsv) arrayOf("H", "S", "V") else arrayOf("R", "G", "B")
        // HSV bars give hue in degrees and saturation and value in percent; RGB bars give each
        // channel directly.
        val maxima = if (hsv) intArrayOf(360, 100, 100) else intArrayOf(255, 255, 255)
        for (i in 0 until 3) {
            val row = LinearLayout(context)
            row.orientation = HORIZONTAL
            row.addView(TextView(context).apply { text = labels[i] })
            val bar = SeekBar(context)
            bar.max = maxima[i]
            // Saturation and value start at 100, so the first hue move gives a fully saturated,
            // full-value colour; the RGB bars start at 0, which is black.
            if (hsv && i > 0) bar.progress = 100
            bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only moves made by the user emit, so setting progress in code reports no
                    // colour.
                    if (fromUser) emitColor(this@SliderPage, color())
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
            bars.add(bar)
            row.addView(bar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(row)
        }
    }

    /**
     * Percent bars are scaled to 0–1 for HSVToColor; for example, S at 50 becomes 0.5.
     */
    private fun color(): Int =
        if (hsv) Color.HSVToColor(floatArrayOf(bars[0].progress.toFloat(), bars[1].progress / 100f, bars[2].progress / 100f))
        else Color.rgb(bars[0].progress, bars[1].progress, bars[2].progress)
}
