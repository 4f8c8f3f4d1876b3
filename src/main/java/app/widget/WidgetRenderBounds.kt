/*
 * An immutable holder for a widget's sizes in dp: an optional target width and height, the
 * resolved and fallback sizes, a base dp value, and a list of SizeF entries. Its toString labels
 * the output WidgetRenderBoundsDp.
 */
package app.widget

import android.util.SizeF

data class WidgetRenderBounds(
    val targetWidthDp: Float?,
    val targetHeightDp: Float?,
    val resolvedWidthDp: Float,
    val resolvedHeightDp: Float,
    val fallbackWidthDp: Float,
    val fallbackHeightDp: Float,
    val baseDp: Float,
    val sizeList: List<SizeF>
) {
    override fun toString(): String =
        "WidgetRenderBoundsDp(targetWidthDp=" + targetWidthDp + ", targetHeightDp=" + targetHeightDp +
            ", resolvedWidthDp=" + resolvedWidthDp + ", resolvedHeightDp=" + resolvedHeightDp +
            ", fallbackWidthDp=" + fallbackWidthDp + ", fallbackHeightDp=" + fallbackHeightDp +
            ", baseDp=" + baseDp + ", sizeList=" + sizeList + ")"
}
