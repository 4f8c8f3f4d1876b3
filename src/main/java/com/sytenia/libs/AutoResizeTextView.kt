/*
 * Shrinks the text size until the whole text fits on one line inside the measured space. After the
 * normal measure, it tries sizes on a copy of the paint, one pixel smaller each step, and applies
 * the first size whose width and line height both fit.
 */
package com.sytenia.libs

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

class AutoResizeTextView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec)
        val availableHeight = MeasureSpec.getSize(heightMeasureSpec)
        // With a zero dimension no size could fit, so the current size is kept.
        if (availableWidth == 0 || availableHeight == 0) return

        val text = text.toString()
        // A copy, so the trial sizes leave the view's own paint unchanged until setTextSize.
        val paint = Paint(paint)
        var fontSize = paint.textSize

        while (fontSize > 0) {
            paint.textSize = fontSize
            val metrics = Paint.FontMetricsInt()
            paint.getFontMetricsInt(metrics)
            val textWidth = paint.measureText(text)
            // Width is measured as a single line, so wrapping is never considered. For example, a
            // 40 px start that first fits at 37 px takes three steps.
            val textHeight = metrics.bottom - metrics.top
            if (textWidth <= availableWidth && textHeight <= availableHeight) break

            fontSize -= 1f
        }

        // If no positive size fits, the loop ends with fontSize at zero or below, and that value
        // is applied.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
    }
}
