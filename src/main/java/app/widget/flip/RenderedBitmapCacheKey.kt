/*
 * Value-equal key for a rendered bitmap: widget, style, rounded sizes and card signature.
 */
package app.widget.flip

data class RenderedBitmapCacheKey(
    val appWidgetId: Int,
    val appearanceKey: String,
    val spanDpRounded: Int,
    val frameWidthDpRounded: Int,
    val frameHeightDpRounded: Int,
    val cardSignature: String
)
