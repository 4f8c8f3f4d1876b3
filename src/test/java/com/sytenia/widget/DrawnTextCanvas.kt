/*
 * Robolectric shadow for Canvas that extends the legacy canvas and records the text of each
 * drawText call in the shared texts list before drawing as usual. It lets tests read the text
 * drawn into bitmaps, such as widget views, which no TextView exposes. Each of the four overloads
 * turns its own range form into a String.
 */
package com.sytenia.widget

import android.graphics.Canvas
import android.graphics.Paint
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLegacyCanvas

/** Robolectric's legacy canvas, also keeping every text drawn on any canvas (widget views draw into bitmaps). */
@Implements(Canvas::class)
class DrawnTextCanvas : ShadowLegacyCanvas() {
    /**
     * A single list is shared by every shadowed canvas, so text accumulates in drawing order
     * across all canvases and calls.
     */
    companion object { val texts = mutableListOf<String>() }

    @Implementation override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
        texts.add(text); super.drawText(text, x, y, paint)
    }
    @Implementation override fun drawText(text: CharSequence, start: Int, end: Int, x: Float, y: Float, paint: Paint) {
        // end is exclusive, so subSequence(start, end) is exactly the span that gets drawn.
        texts.add(text.subSequence(start, end).toString()); super.drawText(text, start, end, x, y, paint)
    }
    @Implementation override fun drawText(text: CharArray, index: Int, count: Int, x: Float, y: Float, paint: Paint) {
        // For the char array form, the range is given as a start index and a count rather than an
        // end.
        texts.add(String(text, index, count)); super.drawText(text, index, count, x, y, paint)
    }
    @Implementation override fun drawText(text: String, start: Int, end: Int, x: Float, y: Float, paint: Paint) {
        texts.add(text.substring(start, end)); super.drawText(text, start, end, x, y, paint)
    }
}
