/*
 * Holds six values that, as a data class, compare and hash together as one key.
 */
package app.widget3

data class RenderedBitmapCacheKey(
    val appWidgetId: Int,
    val appearanceKey: String,
    val spanDpRounded: Int,
    val frameWidthDpRounded: Int,
    val frameHeightDpRounded: Int,
    val cardSignature: String
)
